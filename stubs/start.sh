#!/bin/sh
# Starts the stand-in for the outside servers (stubs/StubServer.java) on 127.0.0.1:80/443 with the
# given scenario (default stubs/scenario.properties), after making a self-signed certificate for
# the stubbed host names and a trust store for the program in stubs/.run/ (not committed).
# Needs root (ports 80/443). Prints the java flags to add to the program's command.
SCENARIO=$(realpath "${1:-$(dirname "$0")/scenario.properties}")
cd "$(dirname "$0")/.." || exit 1
RUN=$PWD/stubs/.run
mkdir -p "$RUN"
if [ ! -f "$RUN/server.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext SAN=dns:www.kmoni.bosai.go.jp,dns:www.jma.go.jp,dns:typhoon.yahoo.co.jp,dns:api.dmdata.jp \
    -keystore "$RUN/server.p12" -storetype PKCS12 -storepass changeit -noprompt >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$RUN/server.p12" -storepass changeit -file "$RUN/stub.cer" >/dev/null 2>&1
  rm -f "$RUN/trust.p12"
  keytool -importcert -alias stub -file "$RUN/stub.cer" -keystore "$RUN/trust.p12" -storetype PKCS12 \
    -storepass changeit -noprompt >/dev/null 2>&1
fi
P=$(cat "$RUN/server.pid" 2>/dev/null)
grep -qs StubServer "/proc/$P/cmdline" && kill "$P" && sleep 1   # a stub server started before
java stubs/StubServer.java "$SCENARIO" "$RUN/server.p12" > "$RUN/server.log" 2>&1 &
echo $! > "$RUN/server.pid"
for i in $(seq 60); do grep -qs "StubServer up" "$RUN/server.log" && break; sleep 0.5; done
cat "$RUN/server.log"
echo "stub server pid $! (log $RUN/server.log); add to the program's java command:"
echo "-Djdk.net.hosts.file=$PWD/stubs/hosts -Djavax.net.ssl.trustStore=$RUN/trust.p12" \
  "-Djavax.net.ssl.trustStorePassword=changeit -Duser.timezone=Asia/Tokyo"
