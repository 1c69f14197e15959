package net.dranono.api;

/**
 * service.ApiConfig under the name the alert panel uses.
 */
public final class ApiConfig extends net.dranono.service.ApiConfig
{
}
