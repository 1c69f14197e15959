/*
 * Builds the general settings tab under a centred description. The left column holds language,
 * data server, tray/window and interface-scale groups. The right column holds user location, sound
 * and earthquake/tsunami voice groups. Controls that show a setting start from the value in
 * net.dranono.app.Settings.getConfig(), and each control placed on the tab gets its own listener
 * object built with this panel, sometimes with the control or a label as well. Listeners read the
 * controls back through the panel's package-private fields. buildUi runs once from the
 * constructor, so a panel is fully populated when construction returns.
 */
package net.dranono.mapsettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemTray;
import java.util.Locale;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Box.Filler;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public final class MapSettingsPanel extends JPanel {
	/**
	 * LanguageListener writes the language choice here as well as into the global config.
	 */
	net.dranono.app.AppSettings settings;
	/**
	 * LanguageListener calls dispatch() on this after a language change has updated fonts, texts
	 * and events.
	 */
	ActionDispatcher dispatcher;
	
    public MapSettingsPanel(net.dranono.app.AppSettings appSettings, ActionDispatcher actionDispatcher) {
    	settings = appSettings;
    	dispatcher = actionDispatcher;
        // Everything is built here at once; the two references above are stored first so every
        // listener created in buildUi finds them on the panel.
        buildUi();
    }

    /**
     * Creates the components first, then configures and nests them group by group. Inside each
     * BoxLayout column the order of the add calls is the on-screen order from top to bottom.
     */
    private void buildUi() {
        root = new JPanel();
        descriptionLabel = new JLabel();
        columnsPanel = new JPanel();
        leftColumn = new JPanel();
        languageBorderPanel = new JPanel();
        languagePanel = new JPanel();
        languageLabel = new JLabel();
        languageCombo = new JComboBox<String>();
        languageSpacer = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(0, 10));
        new JLabel();
        serverBorderPanel = new JPanel();
        serverPanel = new JPanel();
        serverLabel = new JLabel();
        serverCombo = new JComboBox<String>();
        synchroPanel = new JPanel();
        JCheckBox synchroCheck = new JCheckBox();
        synchroButton = new JButton();
        trayPanel = new JPanel();
        trayRadioPanel = new JPanel();
        traySpacer = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(0, 10));
        trayOffRadio = new JRadioButton();
        trayOnRadio = new JRadioButton();
        trayOtherRadio = new JRadioButton();
        Filler filler2 = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(0, 10));
        winTopCheck = new JCheckBox();
        Filler filler3 = new Box.Filler(new Dimension(5, 10), new Dimension(5, 10), new Dimension(5, 10));
        gameModeDescLabel = new JLabel();
        Filler filler4 = new Box.Filler(new Dimension(5, 10), new Dimension(5, 10), new Dimension(5, 10));
        gameModeToggle = new JCheckBox();
        rightColumn = new JPanel();
        locationPanel = new JPanel();
        latLonPanel = new JPanel();
        latLabel = new JLabel();
        latScroll = new JScrollPane();
        latitudeField = new JTextField();
        latLonSpacer = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 0));
        lonLabel = new JLabel();
        lonScroll = new JScrollPane();
        longitudeField = new JTextField();
        userMarkCheck = new JCheckBox();
        locationSpacer = new Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(0, 10));
        stationNameCheck = new JCheckBox();
        soundPanel = new JPanel();
        JPanel peripheralPanel = new JPanel();
        peripheralLabel = new JLabel();
        volumePanel = new JPanel();
        volumeLabel = new JLabel();
        volumeSlider = new JSlider();
        muteToggle = new JCheckBox();
        tsunamiPanel = new JPanel();
        tsunamiInnerPanel = new JPanel();
        voiceEqCheck = new JCheckBox();
        tsunamiSoundCheck = new JCheckBox();
        tsunamiLinesCheck = new JCheckBox();
        
        root.setLayout(new BorderLayout());

        descriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        descriptionLabel.setText(LocaleStrings.getString("GenTabDescription"));
        // BorderLayout's PAGE_START uses only the preferred height and stretches the width, so
        // this label always ends up 30 pixels tall and as wide as the panel.
        descriptionLabel.setMaximumSize(new Dimension(66, 30));
        descriptionLabel.setMinimumSize(new Dimension(66, 30));
        descriptionLabel.setPreferredSize(new Dimension(66, 30));
        root.add(descriptionLabel, BorderLayout.PAGE_START);

        // One row, two cells: the left and right columns always get equal widths.
        columnsPanel.setLayout(new GridLayout(1, 2));

        leftColumn.setLayout(new BoxLayout(leftColumn, BoxLayout.Y_AXIS));

        languageBorderPanel.setBorder(BorderFactory.createTitledBorder(LocaleStrings.getString("languageStr")));
        // The 400-pixel maximum keeps the vertical BoxLayout from stretching this group across a
        // wider column.
        languageBorderPanel.setMaximumSize(new Dimension(400, 70));
        languageBorderPanel.setMinimumSize(new Dimension(400, 50));
        languageBorderPanel.setLayout(new BoxLayout(languageBorderPanel, BoxLayout.Y_AXIS));

        languagePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        languageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        languageLabel.setText(LocaleStrings.getString("language"));
        languagePanel.add(languageLabel);

        languageCombo.setFont(new Font("M+ 2p", Font.BOLD, 11)); // NOI18N
        // Two entries, so the choice index saved by LanguageListener is 0 or 1.
        languageCombo.setModel(new DefaultComboBoxModel<String>(new String[] { LocaleStrings.getString("langItem0"), LocaleStrings.getString("langItem1") }));
        languageCombo.setMaximumSize(new Dimension(32767, 20));
        languageCombo.setMinimumSize(new Dimension(100, 20));
        languageCombo.setPreferredSize(new Dimension(100, 20));
        // The stored choice is selected before the listener is attached. JComboBox fires an
        // ActionEvent from setSelectedIndex, so the reverse order would run LanguageListener and
        // reset fonts while the tab is still being built.
        languageCombo.setSelectedIndex(net.dranono.app.Settings.getConfig().getLangChoice());
        languageCombo.addActionListener(new LanguageListener(this));
        
        languagePanel.add(languageCombo);

        languageBorderPanel.add(languagePanel);
        languageBorderPanel.add(languageSpacer);

        leftColumn.add(languageBorderPanel);

        serverBorderPanel.setBorder(BorderFactory.createTitledBorder(LocaleStrings.getString("dataServer")));
        serverBorderPanel.setMaximumSize(new Dimension(400, 70));
        serverBorderPanel.setMinimumSize(new Dimension(400, 55));
        serverBorderPanel.setLayout(new BoxLayout(serverBorderPanel, BoxLayout.Y_AXIS));

        serverPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        serverLabel.setHorizontalAlignment(SwingConstants.LEFT);
        serverLabel.setText(LocaleStrings.getString("server"));
        serverPanel.add(serverLabel);

        // Three entries; the selected index is the server choice stored in the config.
        serverCombo.setModel(new DefaultComboBoxModel<String>(new String[] { LocaleStrings.getString("serverItem0"), LocaleStrings.getString("serverItem1"), LocaleStrings.getString("serverItem2") }));
        serverCombo.setMaximumSize(new Dimension(32767, 20));
        serverCombo.setMinimumSize(new Dimension(100, 20));
        serverCombo.setPreferredSize(new Dimension(150, 20));
        // Selected before ServerListener is attached, for the same reason as the language combo.
        serverCombo.setSelectedIndex(net.dranono.app.Settings.getConfig().getServerChoice());
        serverCombo.addActionListener(new ServerListener(this));
        // When the event store reports a fixed server, the combo still shows the stored choice but
        // cannot be changed.
        serverCombo.setEnabled(!net.dranono.data.EventStore.isServerFixed());
        serverPanel.add(serverCombo);

        serverBorderPanel.add(serverPanel);

        
        // Created ahead of the tray block because that block and the winChoice switch may disable
        // it; it is added to the tray group further down.
        openOnStartupCheck = new JCheckBox(LocaleStrings.getString("openWindowStartup"));
        openOnStartupCheck.setAlignmentX(JCheckBox.CENTER_ALIGNMENT);
        openOnStartupCheck.setMaximumSize(new Dimension(400, 23));
        openOnStartupCheck.setSelected(net.dranono.app.Settings.getConfig().isOpenOnStartup());
        openOnStartupCheck.addActionListener(new OpenOnStartupListener(this));

        synchroButton.setText(LocaleStrings.getString("synchroNow"));
        synchroButton.addActionListener(new SynchroListener(this));
        // The sync button shares the flow row of the server combo rather than sitting in its own
        // panel.
        serverPanel.add(synchroButton);

        serverBorderPanel.add(synchroPanel);
        leftColumn.add(serverBorderPanel);

        trayPanel.setBorder(BorderFactory.createTitledBorder(LocaleStrings.getString("trayWin")));
        trayPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        trayPanel.setMaximumSize(new Dimension(400, 250));
        trayPanel.setMinimumSize(new Dimension(400, 250));
        trayPanel.setPreferredSize(new Dimension(400, 250));
        trayPanel.setLayout(new BoxLayout(trayPanel, BoxLayout.Y_AXIS));

        trayRadioPanel.setLayout(new BoxLayout(trayRadioPanel, BoxLayout.Y_AXIS));
        
        trayRadioPanel.add(traySpacer);

        // The group lets only one of the three tray options be selected at a time.
        ButtonGroup trayButtonGroup = new ButtonGroup();
        trayButtonGroup.add(trayOffRadio);
        trayButtonGroup.add(trayOnRadio);
        trayButtonGroup.add(trayOtherRadio);
        
        // Without system tray support, or on macOS as ScaleUtil reports it, only the "off" option
        // stays usable. The stored choice is overwritten with 0, so the switch below selects
        // "off".
        if (!SystemTray.isSupported() || net.dranono.app.ScaleUtil.isMacOs()) {
            trayOnRadio.setEnabled(false);
            trayOtherRadio.setEnabled(false);
            openOnStartupCheck.setEnabled(false);
        	net.dranono.app.Settings.getConfig().setWinChoice((byte)0);
        }

        // Choice 0 selects "off" and also disables open-on-startup; 1 and 2 select their radios;
        // any other value leaves none selected. setSelected fires no ActionEvent, so the listeners
        // attached below are not triggered here.
        switch (net.dranono.app.Settings.getConfig().getWinChoice()) {
	        case 0:
	        	trayOffRadio.setSelected(true);
	        	openOnStartupCheck.setEnabled(false);
	        	break;
	        case 1:
	        	trayOnRadio.setSelected(true);
	        	break;
	        case 2:
	        	trayOtherRadio.setSelected(true);
	        	break;
	        default:
        }
        
        trayOffRadio.setText(LocaleStrings.getString("tray0"));
        trayOffRadio.setAlignmentX(JRadioButton.CENTER_ALIGNMENT);
        trayOffRadio.setMaximumSize(new Dimension(400, 23));
        trayOffRadio.setMinimumSize(new Dimension(400, 23));
        trayOffRadio.addActionListener(new TrayOffListener(this));
        trayRadioPanel.add(trayOffRadio);

        trayOnRadio.setText(LocaleStrings.getString("tray1"));
        trayOnRadio.setAlignmentX(JRadioButton.CENTER_ALIGNMENT);
        trayOnRadio.setMaximumSize(new Dimension(400, 23));
        trayOnRadio.setMinimumSize(new Dimension(400, 23));
        trayOnRadio.addActionListener(new TrayOnListener(this));
        trayRadioPanel.add(trayOnRadio);

        trayOtherRadio.setText(LocaleStrings.getString("tray2"));
        trayOtherRadio.setAlignmentX(JRadioButton.CENTER_ALIGNMENT);
        trayOtherRadio.setMinimumSize(new Dimension(400, 23));
        trayOtherRadio.setMaximumSize(new Dimension(400, 23));
        trayOtherRadio.addActionListener(new TrayOtherListener(this));
        trayRadioPanel.add(trayOtherRadio);

        trayPanel.add(trayRadioPanel);

        winTopCheck.setText(LocaleStrings.getString("winTop"));
        winTopCheck.setAlignmentX(JCheckBox.CENTER_ALIGNMENT);
        winTopCheck.setMaximumSize(new Dimension(400, 23));
        winTopCheck.setSelected(net.dranono.app.Settings.getConfig().isAlwaysOnTop());
        winTopCheck.addActionListener(new WinTopListener(this));

        // Tray group order below the radios: always on top, open on startup, wake-up screen,
        // game-mode description, game-mode checkbox.
        trayPanel.add( winTopCheck);
        trayPanel.add( openOnStartupCheck);
        
        wakeUpCheck = new JCheckBox(LocaleStrings.getString("wakeUpScreen"));
        wakeUpCheck.setAlignmentX(JCheckBox.CENTER_ALIGNMENT);
        wakeUpCheck.setMaximumSize(new Dimension(400, 23));
        wakeUpCheck.setSelected(net.dranono.app.Settings.getConfig().isWakeUpScreen());
        wakeUpCheck.addActionListener(new WakeUpListener(this));

        trayPanel.add( wakeUpCheck);

        gameModeDescLabel.setText(LocaleStrings.getString("gameModeDesc"));
        gameModeDescLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        trayPanel.add(gameModeDescLabel);

        gameModeToggle.setText(LocaleStrings.getString("gameMode"));
        // The game-mode control is a JCheckBox held in a JToggleButton field; JCheckBox extends
        // JToggleButton, so isSelected works the same for GameModeListener.
        gameModeToggle.setAlignmentX(JToggleButton.CENTER_ALIGNMENT);
        gameModeToggle.setSelected(net.dranono.app.Settings.getConfig().isGameMode());
        gameModeToggle.addActionListener(new GameModeListener(this));
        trayPanel.add(gameModeToggle);

        leftColumn.add(trayPanel);

        columnsPanel.add(leftColumn);

        rightColumn.setLayout(new BoxLayout(rightColumn, BoxLayout.Y_AXIS));


        locationPanel.setBorder(BorderFactory.createTitledBorder(LocaleStrings.getString("userLocation")));
        locationPanel.setMaximumSize(new Dimension(400, 125));
        locationPanel.setMinimumSize(new Dimension(400, 76));
        // Preferred height 110 lies between the 76 minimum and 125 maximum, so the location group
        // can shrink or grow a little in the column.
        locationPanel.setPreferredSize(new Dimension(390, 110));
        locationPanel.setLayout(new BoxLayout(locationPanel, BoxLayout.Y_AXIS));

        latLonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        latLabel.setText(LocaleStrings.getString("lat"));
        latLonPanel.add(latLabel);

        // Each coordinate field is shown through its own scroll pane's viewport.
        latScroll.setViewportView(latitudeField);

        // Five decimals with the Japanese locale, whose decimal separator is a dot, so
        // Float.parseFloat in LatitudeFocusListener can read the text back; 35.6895 shows as
        // "35.68950".
        latitudeField.setText(String.format(Locale.JAPANESE, "%.05f", net.dranono.app.Settings.getConfig().getUserLatitude()));
        // Checked and saved only when focus leaves the field, not on each keystroke.
        latitudeField.addFocusListener(new LatitudeFocusListener(this));
        latLonPanel.add(latScroll);

        latLonPanel.add(latLonSpacer);

        lonLabel.setText(LocaleStrings.getString("lon"));
        latLonPanel.add(lonLabel);

        lonScroll.setViewportView(longitudeField);

        // Ten columns gives both coordinate fields the same preferred width, wide enough for a
        // value such as "139.69170".
        latitudeField.setColumns(10);
        longitudeField.setColumns(10);

        longitudeField.setText(String.format(Locale.JAPANESE, "%.05f", net.dranono.app.Settings.getConfig().getUserLongitude()));
        longitudeField.addFocusListener(new LongitudeFocusListener(this));
        latLonPanel.add(lonScroll);

        locationPanel.add(latLonPanel);

        userMarkCheck.setText(LocaleStrings.getString("userMark"));
        userMarkCheck.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
        userMarkCheck.setSelected(net.dranono.app.Settings.getConfig().isUserVisible());
        userMarkCheck.addActionListener(new UserMarkListener(this));

        locationPanel.add(userMarkCheck);

        locationPanel.add(locationSpacer);

        stationNameCheck.setText(LocaleStrings.getString("stationName"));
        stationNameCheck.setSelected(net.dranono.app.Settings.getConfig().isShowClosestStation());
        // An X alignment of 0.0 is left alignment; the members of one vertical BoxLayout need the
        // same alignment to line up on one edge.
        stationNameCheck.setAlignmentX((float) 0.0);
        stationNameCheck.addActionListener(new StationNameListener(this));

        locationPanel.add(stationNameCheck);

        locationPanel.setAlignmentX((float) 0.0);
        rightColumn.add(locationPanel);
        rightColumn.setAlignmentX((float) 0.0);

        // The title joins two localized strings, giving the form "Sound (Volume)".
        soundPanel.setBorder(BorderFactory.createTitledBorder(LocaleStrings.getString("sound") + " (" + LocaleStrings.getString("volume") + ")"));
        soundPanel.setMaximumSize(new Dimension(400, 90));
        soundPanel.setMinimumSize(new Dimension(400, 90));
        soundPanel.setPreferredSize(new Dimension(400, 90));
        soundPanel.setLayout(new BoxLayout(soundPanel, BoxLayout.Y_AXIS));
        soundPanel.setAlignmentX((float) 0.0);

        peripheralLabel.setText(LocaleStrings.getString("peripheral"));

        Mixer.Info[] aInfos = AudioSystem.getMixerInfo();

        // Names of the mixers able to play sound; the list is built but not shown
        DefaultComboBoxModel<String> mixerModel = new DefaultComboBoxModel<String>();
        Line.Info lineInfo = new Line.Info(SourceDataLine.class);

        for (int i = 0; i < aInfos.length; i++) {
            String mixerName = aInfos[i].getName();
            Mixer mixer = AudioSystem.getMixer(aInfos[i]);
            if (mixer.isLineSupported(lineInfo)) {
                // A 50-character name keeps its first 40 characters plus "...", for 43 in all;
                // names of 40 characters or fewer are kept whole.
                if (mixerName.length() > 40) {
                    mixerName = mixerName.substring(0, 40) + "...";
                }
                mixerModel.addElement(mixerName);
            }
        }
        
        volumeLabel.setText(LocaleStrings.getString("volume"));
        
        // This is the inverse of VolumeSliderListener: a stored level v becomes round(10 + v / 3),
        // so -6 dB gives 8 and 0 dB gives 10. JSlider rejects an initial value outside 1..12, so
        // the stored volume must be at least -28.5 dB and below +7.5 dB.
        volumeSlider = new JSlider(JSlider.HORIZONTAL, 1, 12, Math.round(10 - (net.dranono.app.Settings.getConfig().getVolume() / -3f)));

        volumeSlider.setMaximumSize(new Dimension(280, 50));
        volumeSlider.setMinimumSize(new Dimension(280, 70));
        volumeSlider.setPreferredSize(new Dimension(280, 50));
        // A tick and a label at every whole step from 1 to 12.
        volumeSlider.setMajorTickSpacing(1);
        volumeSlider.setPaintTicks(true);
        volumeSlider.setPaintLabels(true);
        volumeSlider.setAlignmentX(JSlider.LEFT_ALIGNMENT);
        volumeSlider.addChangeListener(new VolumeSliderListener(this));
 
        volumePanel.add(volumeSlider);
        
        // The mute checkbox sits beside the slider in volumePanel's default flow layout.
        muteToggle.setSelected(net.dranono.app.Settings.getConfig().isMute());
        muteToggle.addActionListener(new MuteListener(this));
        muteToggle.setMaximumSize(new Dimension(90, 25));
        muteToggle.setPreferredSize(new Dimension(90, 25));
        muteToggle.setText(LocaleStrings.getString("mute"));

        volumePanel.add(muteToggle);

        soundPanel.add(volumePanel);

        rightColumn.add(soundPanel);

        tsunamiPanel.setBorder(BorderFactory.createTitledBorder(LocaleStrings.getString("tsunamiEQInfo")));
        tsunamiPanel.setMaximumSize(new Dimension(400, 178));
        tsunamiPanel.setMinimumSize(new java.awt.Dimension(400, 178));
        tsunamiPanel.setPreferredSize(new java.awt.Dimension(400, 178));
        tsunamiPanel.setLayout(new BoxLayout(tsunamiPanel, javax.swing.BoxLayout.Y_AXIS));
        voiceEqCheck.setAlignmentX(0.0F);
        voiceEqCheck.setText(LocaleStrings.getString("voiceEQ"));
        voiceEqCheck.setSelected(net.dranono.app.Settings.getConfig().isSoundEQInfo());
        voiceEqCheck.addActionListener(new VoiceEqListener(this));
        tsunamiInnerPanel.setMaximumSize(new Dimension(400, 145));
        tsunamiInnerPanel.setMinimumSize(new Dimension(400, 145));
        tsunamiInnerPanel.setPreferredSize(new Dimension(400, 145));
        tsunamiInnerPanel.setLayout(new BoxLayout(tsunamiInnerPanel, javax.swing.BoxLayout.Y_AXIS));

        JPanel levelPanel = new JPanel();
        levelPanel.setAlignmentX(0.0F);
        levelPanel.setLayout(new BoxLayout(levelPanel, javax.swing.BoxLayout.Y_AXIS));

        JPanel voiceDelayPanel = new JPanel();
        voiceDelayPanel.setLayout(new BoxLayout(voiceDelayPanel, javax.swing.BoxLayout.X_AXIS));
        voiceDelayPanel.setAlignmentX(0.0F);

        // The options come from a localized string array. The stored intensity is 1-based, so
        // intensity 1 selects index 0. ShindoLevelListener gets the combo directly because no
        // field holds it, and it is attached after the selection for the same reason as the
        // language combo.
        final JComboBox<String> EQlevels = new JComboBox<String>();
        EQlevels.setModel(new DefaultComboBoxModel<String>(LocaleStrings.getStringArray("shindoAndAbove")));
        EQlevels.setMaximumSize(new Dimension(150, 20));
        EQlevels.setSelectedIndex(net.dranono.app.Settings.getConfig().getEqInfoIntensity() - 1);
        EQlevels.addActionListener(new ShindoLevelListener(this, EQlevels));
        JCheckBox teleseismicEqSound = new JCheckBox();
        teleseismicEqSound.setAlignmentX(0.0F);
        teleseismicEqSound.setText(LocaleStrings.getString("teleseismicEQSound"));
        teleseismicEqSound.setSelected(net.dranono.app.Settings.getConfig().isTeleseismicSound());
        // No field holds this checkbox, so it is handed to its listener directly.
        teleseismicEqSound.addActionListener(new TeleseismicSoundListener(this, teleseismicEqSound));
        // The voice checkbox and level combo share one horizontal row; the teleseismic checkbox
        // goes on the next row below them.
        voiceDelayPanel.add(voiceEqCheck);
        voiceDelayPanel.add(EQlevels);
        levelPanel.add(voiceDelayPanel);
        levelPanel.add(teleseismicEqSound);
        tsunamiInnerPanel.add(levelPanel);
        JPanel voicePanel = new JPanel();
        JRadioButton maleSpeaker = new JRadioButton();
        maleSpeaker.setText(LocaleStrings.getString("maleVoice"));
        maleSpeaker.setMaximumSize(new Dimension(400, 23));
        maleSpeaker.addActionListener(new MaleVoiceListener(this));
        voicePanel.add(maleSpeaker);
        JRadioButton femaleSpeaker = new JRadioButton();
        femaleSpeaker.setText(LocaleStrings.getString("femaleVoice"));
        femaleSpeaker.setMaximumSize(new Dimension(400, 23));
        femaleSpeaker.addActionListener(new FemaleVoiceListener(this));
        voicePanel.add(femaleSpeaker);
        // Makes the two voices exclusive; the switch below selects male for 0 and female for 1,
        // and leaves both unselected for any other stored value.
        ButtonGroup speakerGroup = new ButtonGroup();
        speakerGroup.add(maleSpeaker);
        speakerGroup.add(femaleSpeaker);
        switch (net.dranono.app.Settings.getConfig().getEqSpeakerChoice()) {
	        case 0:
	        	maleSpeaker.setSelected(true);
	        	break;
	        case 1:
	        	femaleSpeaker.setSelected(true);
	        	break;
	        default:
        }
        // The test button shares the flow row with the voice radios.
        JButton testSoundButton = new JButton();
        testSoundButton.setText(LocaleStrings.getString("testSound"));
        testSoundButton.addActionListener(new TestSoundListener(this));
        voicePanel.add(testSoundButton);
        voicePanel.setAlignmentX(0.0F);
        tsunamiInnerPanel.add(voicePanel);
        tsunamiSoundCheck.setText(LocaleStrings.getString("tsunamiSound"));
        tsunamiSoundCheck.setSelected(net.dranono.app.Settings.getConfig().isSoundTsunami());
        tsunamiSoundCheck.addActionListener(new TsunamiSoundListener(this));
        tsunamiSoundCheck.setAlignmentX(0.0F);
        tsunamiInnerPanel.add(tsunamiSoundCheck);
        tsunamiLinesCheck.setText(LocaleStrings.getString("tsunamiLines"));
        tsunamiLinesCheck.setSelected(net.dranono.app.Settings.getConfig().isShowTsunami());
        tsunamiLinesCheck.addActionListener(new TsunamiLinesListener(this));
        tsunamiLinesCheck.setAlignmentX(0.0F);
        tsunamiInnerPanel.add(tsunamiLinesCheck);
        tsunamiPanel.add(tsunamiInnerPanel);
        rightColumn.add(tsunamiPanel);
        // Screen readers get the group's title as its name.
        tsunamiPanel.getAccessibleContext().setAccessibleName(LocaleStrings.getString("tsunamiEQInfo"));
        columnsPanel.add(rightColumn);
        root.add(columnsPanel, BorderLayout.CENTER);

        // GroupLayout on this panel holds only root. Horizontally root cannot shrink below its
        // 800-pixel preferred width; vertically it prefers 437 and may shrink to its own minimum.
        // In both directions it may grow up to Short.MAX_VALUE.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(root, GroupLayout.PREFERRED_SIZE, 800, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(root, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
        );
    
        // Built after the layout is set, yet still shown, because it is added at the end to
        // leftColumn, which is already inside root.
        scalePanel = new JPanel();
        scalePanel.setBorder(BorderFactory.createTitledBorder(LocaleStrings.getString("interfaceScale")));
        scalePanel.setMaximumSize(new Dimension(400, 100));
        scalePanel.setMinimumSize(new Dimension(400, 100));
        scalePanel.setPreferredSize(new Dimension(291, 100));
        scalePanel.setLayout(new BoxLayout(scalePanel, BoxLayout.Y_AXIS));
        
        // Works in percent, so a stored scale of 1.25 starts at 125. A stored scale outside 0.85
        // to 2.00 would make the JSlider constructor throw.
        scaleSlider = new JSlider(JSlider.HORIZONTAL, 85, 200, Math.round(net.dranono.app.Settings.getConfig().getUiScale() * 100));

        scaleSlider.setMaximumSize(new Dimension(400, 50));
        scaleSlider.setMinimumSize(new Dimension(400, 70));
        scaleSlider.setPreferredSize(new Dimension(400, 50));
        // Major ticks and labels count from the minimum, giving 85, 135 and 185; minor ticks come
        // every 5.
        scaleSlider.setMajorTickSpacing(50);
        scaleSlider.setMinorTickSpacing(5);
        scaleSlider.setPaintTicks(true);
        scaleSlider.setPaintLabels(true);

        scaleSlider.setAlignmentX(JSlider.CENTER_ALIGNMENT);
        
        JLabel valueLabel = new JLabel();
        // Shows the same rounded percent as the slider, e.g. "125%"; the label is handed to
        // ScaleSliderListener together with this panel.
        valueLabel.setText(Math.round(net.dranono.app.Settings.getConfig().getUiScale() * 100) + "%");
        valueLabel.setPreferredSize(new Dimension(50, 20));
        valueLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        scaleSlider.addChangeListener(new ScaleSliderListener(this, valueLabel));
        
        scalePanel.add(valueLabel);
        scalePanel.add(scaleSlider);
        
        JPanel updatePanel = new JPanel();
        // The title is drawn in red, in the config's localized font, bold, 12 point.
        updatePanel.setBorder(BorderFactory.createTitledBorder(null, LocaleStrings.getString("update"), TitledBorder.LEFT, TitledBorder.TOP, new Font(net.dranono.app.Settings.getConfig().getLocalizedFont(), Font.BOLD, 12), Color.red));
        updatePanel.setMaximumSize(new Dimension(400, 90));
        updatePanel.setMinimumSize(new Dimension(400, 90));
        updatePanel.setPreferredSize(new Dimension(400, 90));
        updatePanel.setLayout(new BoxLayout(updatePanel, BoxLayout.Y_AXIS));
        updatePanel.setAlignmentX((float) 0.0);
        
        // updateDesc is a format string that receives the version from Settings.getVersion().
        JLabel updateLabel = new JLabel(String.format(LocaleStrings.getString("updateDesc"), net.dranono.app.Settings.getVersion()));
        updateLabel.setForeground(Color.red);
        
        updatePanel.add(updateLabel);
        
        JButton siteButton = new JButton();
        siteButton.setText(LocaleStrings.getString("downloadPage"));
        siteButton.addActionListener(new DownloadPageListener(this));
        
        updatePanel.add(siteButton);
        
        // The update group is always built but is placed at the bottom of the right column only
        // when Settings.isDirty() is true.
        if (net.dranono.app.Settings.isDirty()) {
        	rightColumn.add(updatePanel);
        }
        
        // Added last, so the scale group appears below the tray group.
        leftColumn.add(scalePanel);
    }

		/**
		 * Returns the wake-up checkbox made in buildUi; since buildUi runs from the constructor,
		 * the result is never null for a constructed panel.
		 */
		public final JCheckBox getWakeUpCheck()
		{
			return this.wakeUpCheck;
		}
    
    
    private Filler languageSpacer;
    private Filler locationSpacer;
    private Filler latLonSpacer;
    private Filler traySpacer;
    private JButton synchroButton;
    /**
     * Fields without private are read directly by listener classes in this package, for example
     * userMarkCheck by UserMarkListener and latitudeField by LatitudeFocusListener.
     */
    JCheckBox userMarkCheck;
    JCheckBox stationNameCheck;
    JCheckBox winTopCheck;
    JCheckBox voiceEqCheck;
    JCheckBox tsunamiSoundCheck;
    JCheckBox tsunamiLinesCheck;
    JComboBox serverCombo;
    JComboBox languageCombo;
    JTextField latitudeField;
    JTextField longitudeField;
    private JLabel descriptionLabel;
    private JLabel volumeLabel;
    private JLabel serverLabel;
    private JLabel peripheralLabel;
    private JLabel gameModeDescLabel;
    private JLabel languageLabel;
    private JLabel latLabel;
    private JLabel lonLabel;
    private JPanel root;
    private JPanel volumePanel;
    private JPanel trayPanel;
    private JPanel languagePanel;
    private JPanel locationPanel;
    private JPanel trayRadioPanel;
    private JPanel latLonPanel;
    private JPanel tsunamiPanel;
    private JPanel tsunamiInnerPanel;
    private JPanel scalePanel;
    private JPanel columnsPanel;
    private JPanel serverPanel;
    private JPanel synchroPanel;
    private JPanel leftColumn;
    private JPanel rightColumn;
    private JPanel languageBorderPanel;
    private JPanel serverBorderPanel;
    private JPanel soundPanel;
    private JRadioButton trayOffRadio;
    private JRadioButton trayOnRadio;
    private JRadioButton trayOtherRadio;
    private JScrollPane latScroll;
    private JScrollPane lonScroll;
    private JSlider volumeSlider;
    private JSlider scaleSlider;
    /**
     * Holds a JCheckBox, which is a JToggleButton subclass.
     */
    JToggleButton muteToggle;
    JToggleButton gameModeToggle;
    JCheckBox openOnStartupCheck;
    JCheckBox wakeUpCheck;
}
