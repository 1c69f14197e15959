/*
 * Builds a fixed-size Swing panel of alert settings and fills every control from the object
 * returned by Settings.getConfig(). The upper block has five rows, each with a coloured bar, a
 * localized caption, a combo box whose options and index come from the config, three check boxes
 * and a test button. The lower block has three rows, each with a swatch, a slider in 5 km steps, a
 * km readout and a show-on-map toggle. Every interactive control gets its own listener built with
 * this panel, and the listener is attached after the initial value is set. Afterwards,
 * syncWithSettings reapplies the five combo indices and clearMapToggles unselects the toggles.
 */
package net.dranono.mapsettings;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;

import net.dranono.app.Settings;

/**
 * All widgets are created in initComponents, so every widget field is null until the constructor
 * returns, and both public methods depend on that having happened first.
 */
public final class ShakingSettingsPanel extends JPanel {
	
	/**
	 * initComponents runs only here, so each instance builds its widget tree and listener wiring
	 * exactly once.
	 */
	public ShakingSettingsPanel() {
		initComponents();
	}
	
	/**
	 * JToggleButton.setSelected changes the selection state without firing an ActionEvent, so the
	 * Level0/1/2MapToggleListener objects registered with addActionListener are not invoked when
	 * these toggles are cleared this way.
	 */
	public final void clearMapToggles() {
		level0MapToggle.setSelected(false);
		level1MapToggle.setSelected(false);
		level2MapToggle.setSelected(false);
	}
	
	/**
	 * Only the five combo boxes are updated here; the check boxes, sliders and km readouts keep
	 * their current state. Each index must lie between -1 and the option count minus one, or
	 * JComboBox.setSelectedIndex throws IllegalArgumentException. The combo listeners are already
	 * registered by now, so unlike the first selection made in initComponents, these calls can
	 * notify them.
	 */
	public final void syncWithSettings() {
		// Syncs the combo boxes with Settings.
		shindo0Combo.setSelectedIndex(Settings.getConfig().getShindo0Index());
		// The option lists are not reloaded, so each index is applied to the options the combo got
		// at construction; an index read now must still fit that older list.
		shindo1Combo.setSelectedIndex(Settings.getConfig().getShindo1Index());
		pga1Combo.setSelectedIndex(Settings.getConfig().getPga1Index());
		shindo2Combo.setSelectedIndex(Settings.getConfig().getShindo2Index());
		pga2Combo.setSelectedIndex(Settings.getConfig().getPga2Index());
	}
	
    /**
     * Builds the tree from the top down: the description label goes NORTH and mainPanel goes
     * CENTER, with the threshold grid stacked above the radius rows. Every row follows the same
     * steps: size the widgets, set the initial value from Settings.getConfig(), attach the
     * listener, and add each widget to its row panel. Settings.getConfig() is called again for
     * each value rather than kept in a local.
     */
    private void initComponents() {
        // The widget fields are allocated first so that the statements below can size and fill
        // them in any order; the five combo boxes are instead created where their rows are built.
        northPanel = new javax.swing.JPanel();
        shakingDescLabel = new javax.swing.JLabel();
        mainPanel = new javax.swing.JPanel();
        shindoPanel = new javax.swing.JPanel();
        shindo0Panel = new javax.swing.JPanel();
        shindo0BarPanel = new javax.swing.JPanel();
        shindo0Label = new javax.swing.JLabel();
        soundCheckBox0 = new javax.swing.JCheckBox();
        windowCheckBox0 = new javax.swing.JCheckBox();
        localCheckBox0 = new javax.swing.JCheckBox();
        shindo0SpacerPanel = new javax.swing.JPanel();
        testSoundButton0 = new javax.swing.JButton();
        shindo1Panel = new javax.swing.JPanel();
        shindo1BarPanel = new javax.swing.JPanel();
        shindo1Label = new javax.swing.JLabel();
        soundCheckBox1 = new javax.swing.JCheckBox();
        windowCheckBox1 = new javax.swing.JCheckBox();
        localCheckBox1 = new javax.swing.JCheckBox();
        shindo1SpacerPanel = new javax.swing.JPanel();
        testSoundButton1 = new javax.swing.JButton();
        pga1Panel = new javax.swing.JPanel();
        pga1BarPanel = new javax.swing.JPanel();
        pga1Label = new javax.swing.JLabel();
        soundCheckBox2 = new javax.swing.JCheckBox();
        windowCheckBox2 = new javax.swing.JCheckBox();
        localCheckBox2 = new javax.swing.JCheckBox();
        pga1SpacerPanel = new javax.swing.JPanel();
        testSoundButton2 = new javax.swing.JButton();
        shindo2Panel = new javax.swing.JPanel();
        shindo2BarPanel = new javax.swing.JPanel();
        shindo2Label = new javax.swing.JLabel();
        soundCheckBox3 = new javax.swing.JCheckBox();
        windowCheckBox3 = new javax.swing.JCheckBox();
        localCheckBox3 = new javax.swing.JCheckBox();
        shindo2SpacerPanel = new javax.swing.JPanel();
        testSoundButton3 = new javax.swing.JButton();
        pga2Panel = new javax.swing.JPanel();
        pga2BarPanel = new javax.swing.JPanel();
        pga2Label = new javax.swing.JLabel();
        soundCheckBox4 = new javax.swing.JCheckBox();
        windowCheckBox4 = new javax.swing.JCheckBox();
        localCheckBox4 = new javax.swing.JCheckBox();
        pga2SpacerPanel = new javax.swing.JPanel();
        testSoundButton4 = new javax.swing.JButton();
        radiusContainer = new javax.swing.JPanel();
        radiusPanel = new javax.swing.JPanel();
        level0Panel = new javax.swing.JPanel();
        level0RadiusLabel = new javax.swing.JLabel();
        level0Slider = new javax.swing.JSlider();
        level0MapToggle = new javax.swing.JToggleButton();
        level1Panel = new javax.swing.JPanel();
        level1RadiusLabel = new javax.swing.JLabel();
        level1Slider = new javax.swing.JSlider();
        level1MapToggle = new javax.swing.JToggleButton();
        level2Panel = new javax.swing.JPanel();
        level2RadiusLabel = new javax.swing.JLabel();
        level2Slider = new javax.swing.JSlider();
        level2MapToggle = new javax.swing.JToggleButton();

        // 700 x 530 is both the preferred and the maximum size, so a container that honours these
        // hints will not stretch the panel past it; the minimum is left to the layout.
        setMaximumSize(new java.awt.Dimension(700, 530));
        setPreferredSize(new java.awt.Dimension(700, 530));
        // BorderLayout gives NORTH its preferred height and gives all remaining height to CENTER,
        // where mainPanel's BoxLayout divides it.
        setLayout(new java.awt.BorderLayout());

        // The width is capped at 700, while the height limit of 32767 leaves it effectively
        // unbounded.
        northPanel.setMaximumSize(new java.awt.Dimension(700, 32767));

        // The label is centred, and its height is fixed at 90 by equal minimum, preferred and
        // maximum heights, so the header height does not depend on how long the localized
        // description is.
        shakingDescLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        shakingDescLabel.setText(LocaleStrings.getString("shakingDesc"));
        shakingDescLabel.setMaximumSize(new java.awt.Dimension(720, 90));
        shakingDescLabel.setMinimumSize(new java.awt.Dimension(66, 90));
        shakingDescLabel.setPreferredSize(new java.awt.Dimension(720, 90));
        northPanel.add(shakingDescLabel);

        // northPanel keeps JPanel's default FlowLayout, whose 5 px vertical gaps make its
        // preferred height 100 (90 + 5 + 5).
        add(northPanel, java.awt.BorderLayout.NORTH);

        // The Y_AXIS BoxLayout respects each child's maximum size: shindoPanel stops at 210 px
        // tall, so any extra height goes to radiusContainer, whose maximum height is unbounded.
        mainPanel.setLayout(new javax.swing.BoxLayout(mainPanel, javax.swing.BoxLayout.Y_AXIS));

        // The grid is fixed at 600 px wide and 200 to 210 px tall; five equal GridLayout rows give
        // 42 px per row at the preferred height (210 / 5).
        shindoPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        shindoPanel.setMaximumSize(new java.awt.Dimension(600, 210));
        shindoPanel.setMinimumSize(new java.awt.Dimension(600, 200));
        shindoPanel.setPreferredSize(new java.awt.Dimension(600, 210));
        // Rows are added as shindo0, shindo1, pga1, shindo2 and pga2, and GridLayout places them
        // from top to bottom in that order. The suffixes 0 to 4 on check boxes, listeners and test
        // buttons follow this row position, so soundCheckBox2 belongs to the pga1 row and
        // soundCheckBox3 to the shindo2 row.
        shindoPanel.setLayout(new java.awt.GridLayout(5, 1));

        // Each row panel keeps FlowLayout, so its children sit left to right at their preferred
        // sizes in add order: bar, caption, combo, three check boxes, spacer and test button.
        shindo0Panel.setMinimumSize(new java.awt.Dimension(368, 20));
        shindo0Panel.setPreferredSize(new java.awt.Dimension(700, 20));

        // The same green is used for the level0 swatch below, which pairs this row with the first
        // radius row; yellow is shared by shindo1, pga1 and level1, and red by shindo2, pga2 and
        // level2.
        shindo0BarPanel.setBackground(new java.awt.Color(51, 255, 51));
        shindo0BarPanel.setMinimumSize(new java.awt.Dimension(10, 20));
        shindo0BarPanel.setPreferredSize(new java.awt.Dimension(10, 25));

        // The GroupLayout holds no components and only sets the bar's size: a gap of minimum 0,
        // preferred 10 and maximum Short.MAX_VALUE across, matching the explicit 10 x 25 preferred
        // size.
        GroupLayout shindo0BarPanelLayout = new GroupLayout(shindo0BarPanel);
        shindo0BarPanel.setLayout(shindo0BarPanelLayout);
        shindo0BarPanelLayout.setHorizontalGroup(
        	shindo0BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        	.addGap(0, 10, Short.MAX_VALUE)
        );
        // The vertical gap has a preferred size of 25 and can grow to Short.MAX_VALUE, so the bar
        // can be taller than 25 px if its parent gives it more room.
        shindo0BarPanelLayout.setVerticalGroup(
        	shindo0BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        	.addGap(0, 25, Short.MAX_VALUE)
        );

        // The bar is the first child, so it sits at the left end of the row.
        shindo0Panel.add(shindo0BarPanel);

        shindo0Label.setBackground(new java.awt.Color(51, 255, 0));
        // The caption text comes from LocaleStrings by key, and its fixed 90 px width keeps the
        // combo boxes aligned in one column across all five rows.
        shindo0Label.setText(LocaleStrings.getString("shindo0"));
        shindo0Label.setMaximumSize(new java.awt.Dimension(90, 14));
        shindo0Label.setMinimumSize(new java.awt.Dimension(90, 14));
        shindo0Label.setPreferredSize(new java.awt.Dimension(90, 14));
        shindo0Panel.add(shindo0Label);

        // The config's option array becomes the combo's model; DefaultComboBoxModel selects the
        // first element of a non-empty array, and setSelectedIndex below then overrides that
        // choice.
        shindo0Combo = new javax.swing.JComboBox<Object>();
        shindo0Combo.setModel(new javax.swing.DefaultComboBoxModel<Object>(
        		Settings.getConfig().getShindo0Options()));
        // FlowLayout uses the 80 x 20 preferred size, so inside this row the combo stays 80 px
        // wide whatever its maximum width.
        shindo0Combo.setMaximumSize(new java.awt.Dimension(32767, 20));
        shindo0Combo.setMinimumSize(new java.awt.Dimension(80, 20));
        shindo0Combo.setPreferredSize(new java.awt.Dimension(80, 20));
        // The selection is made before addActionListener, so the initial selection does not reach
        // Shindo0ComboListener. For example, if getShindo0Index() returns 2 and there are three
        // options, the third one shows; with only two options, setSelectedIndex throws
        // IllegalArgumentException and construction fails.
        shindo0Combo.setSelectedIndex(Settings.getConfig().getShindo0Index());
        // The listener gets this panel rather than the combo, and because it is in the same
        // package, it can reach every package-private control declared at the end of the class.
        shindo0Combo.addActionListener(new Shindo0ComboListener(this));

        JLabel shindo0UnitLabel = new JLabel(
        		LocaleStrings.getString("shindoUnit"));
        shindo0UnitLabel.setMinimumSize(new Dimension(100,20));
        shindo0UnitLabel.setPreferredSize(new Dimension(100,20));
        // Only the combo is added to the row here; its position follows the caption because
        // FlowLayout places children in add order.
        shindo0Panel.add(shindo0Combo);

        soundCheckBox0.setText(LocaleStrings.getString("sound"));
        shindo0Panel.add(soundCheckBox0);
        // This check box is added to its row before its state is set; JCheckBox.setSelected fires
        // item and change events but no ActionEvent, so the action listener attached next would
        // not see it in either order.
        soundCheckBox0.setSelected(Settings.getConfig().isShindo0Sound());
        soundCheckBox0.addActionListener(new Sound0CheckListener(this));

        // All five rows use the same three text keys, sound, openWindow and localOnly, so the rows
        // differ only by their caption, colour and config getters.
        windowCheckBox0.setText(LocaleStrings.getString("openWindow"));
        windowCheckBox0.setSelected(Settings.getConfig().isShindo0OpenWindow());
        windowCheckBox0.addActionListener(new Window0CheckListener(this));
        shindo0Panel.add(windowCheckBox0);

        // The initial state comes from isShindo0LocalOnly, and as with the other boxes it is set
        // before Local0CheckListener is attached.
        localCheckBox0.setText(LocaleStrings.getString("localOnly"));
        localCheckBox0.setSelected(Settings.getConfig().isShindo0LocalOnly());
        localCheckBox0.addActionListener(new Local0CheckListener(this));
        shindo0Panel.add(localCheckBox0);

        // A fixed 30 px gap between the check boxes and the test button; the GroupLayout below
        // gives it the same 30 x 20 preferred size in the same way as the bar.
        shindo0SpacerPanel.setPreferredSize(new java.awt.Dimension(30, 20));

        GroupLayout shindo0SpacerPanelLayout = new GroupLayout(shindo0SpacerPanel);
        shindo0SpacerPanel.setLayout(shindo0SpacerPanelLayout);
        shindo0SpacerPanelLayout.setHorizontalGroup(
        	shindo0SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        	.addGap(0, 30, Short.MAX_VALUE)
        );
        shindo0SpacerPanelLayout.setVerticalGroup(
        	shindo0SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        	.addGap(0, 20, Short.MAX_VALUE)
        );

        shindo0Panel.add(shindo0SpacerPanel);

        // The test button has no initial state to load; TestSound0Listener through
        // TestSound4Listener are matched to rows by row position.
        testSoundButton0.setText(LocaleStrings.getString("testSound"));
        testSoundButton0.addActionListener(new TestSound0Listener(this));
        shindo0Panel.add(testSoundButton0);

        // Adding the row to shindoPanel fills the next GridLayout cell, so the order of these add
        // calls sets the vertical order of the rows.
        shindoPanel.add(shindo0Panel);

        // The shindo1 row uses the same steps as shindo0 but has a yellow bar, the shindo1 caption
        // key and the shindo1 config getters.
        shindo1Panel.setMinimumSize(new java.awt.Dimension(368, 20));
        shindo1Panel.setPreferredSize(new java.awt.Dimension(700, 20));

        shindo1BarPanel.setBackground(new java.awt.Color(255, 255, 0));
        shindo1BarPanel.setMinimumSize(new java.awt.Dimension(10, 20));
        shindo1BarPanel.setPreferredSize(new java.awt.Dimension(10, 25));

        GroupLayout shindo1BarPanelLayout = new GroupLayout(shindo1BarPanel);
        shindo1BarPanel.setLayout(shindo1BarPanelLayout);
        shindo1BarPanelLayout.setHorizontalGroup(
            shindo1BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        shindo1BarPanelLayout.setVerticalGroup(
            shindo1BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        shindo1Panel.add(shindo1BarPanel);

        // Unlike the shindo0 caption, no background is set on this label.
        shindo1Label.setText(LocaleStrings.getString("shindo1"));
        shindo1Label.setMaximumSize(new java.awt.Dimension(90, 14));
        shindo1Label.setMinimumSize(new java.awt.Dimension(90, 14));
        shindo1Label.setPreferredSize(new java.awt.Dimension(90, 14));
        shindo1Panel.add(shindo1Label);

        // The options and index come from getShindo1Options and getShindo1Index; the index must
        // fit the option array, or setSelectedIndex throws.
        shindo1Combo = new javax.swing.JComboBox<Object>();
        shindo1Combo.setModel(new javax.swing.DefaultComboBoxModel<Object>(
        		Settings.getConfig().getShindo1Options()));
        shindo1Combo.setMaximumSize(new java.awt.Dimension(32767, 20));
        shindo1Combo.setMinimumSize(new java.awt.Dimension(80, 20));
        shindo1Combo.setPreferredSize(new java.awt.Dimension(80, 20));
        shindo1Combo.setSelectedIndex(Settings.getConfig().getShindo1Index());
        // The listener is attached after the selection, so building the row triggers no combo
        // action event.
        shindo1Combo.addActionListener(new Shindo1ComboListener(this));

        JLabel shindo1UnitLabel = new JLabel(
        		LocaleStrings.getString("shindoUnit"));
        shindo1UnitLabel.setMinimumSize(new Dimension(100,20));
        shindo1UnitLabel.setPreferredSize(new Dimension(100,20));
        shindo1Panel.add(shindo1Combo);

        soundCheckBox1.setText(LocaleStrings.getString("sound"));
        soundCheckBox1.setSelected(Settings.getConfig().isShindo1Sound());
        // Sound1CheckListener is attached only after the state is loaded from isShindo1Sound,
        // which keeps the setup order used in every row.
        soundCheckBox1.addActionListener(new Sound1CheckListener(this));
        shindo1Panel.add(soundCheckBox1);

        windowCheckBox1.setText(LocaleStrings.getString("openWindow"));
        windowCheckBox1.setSelected(Settings.getConfig().isShindo1OpenWindow());
        windowCheckBox1.addActionListener(new Window1CheckListener(this));
        shindo1Panel.add(windowCheckBox1);

        localCheckBox1.setText(LocaleStrings.getString("localOnly"));
        localCheckBox1.setSelected(Settings.getConfig().isShindo1LocalOnly());
        localCheckBox1.addActionListener(new Local1CheckListener(this));
        shindo1Panel.add(localCheckBox1);

        // The spacer is the same 30 px as in the other rows, which keeps the test buttons in line
        // as long as the earlier widths match.
        shindo1SpacerPanel.setPreferredSize(new java.awt.Dimension(30, 20));

        GroupLayout shindo1SpacerPanelLayout = new GroupLayout(shindo1SpacerPanel);
        shindo1SpacerPanel.setLayout(shindo1SpacerPanelLayout);
        shindo1SpacerPanelLayout.setHorizontalGroup(
        	shindo1SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        	.addGap(0, 30, Short.MAX_VALUE)
        );
        shindo1SpacerPanelLayout.setVerticalGroup(
        	shindo1SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        	.addGap(0, 20, Short.MAX_VALUE)
        );

        shindo1Panel.add(shindo1SpacerPanel);

        // Suffix 1 here and in the listener name refers to the second grid row.
        testSoundButton1.setText(LocaleStrings.getString("testSound"));
        testSoundButton1.addActionListener(new TestSound1Listener(this));
        shindo1Panel.add(testSoundButton1);

        // This is the second cell of the five-row grid.
        shindoPanel.add(shindo1Panel);

        // The pga1 row uses the same steps with a yellow bar, the PGA1 caption key and the pga1
        // config getters; its check boxes, listeners and test button all carry suffix 2.
        pga1Panel.setMinimumSize(new java.awt.Dimension(368, 20));
        pga1Panel.setPreferredSize(new java.awt.Dimension(700, 20));

        pga1BarPanel.setBackground(new java.awt.Color(255, 255, 0));
        pga1BarPanel.setMinimumSize(new java.awt.Dimension(10, 20));
        pga1BarPanel.setPreferredSize(new java.awt.Dimension(10, 25));

        GroupLayout pga1BarPanelLayout = new GroupLayout(pga1BarPanel);
        pga1BarPanel.setLayout(pga1BarPanelLayout);
        pga1BarPanelLayout.setHorizontalGroup(
            pga1BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        pga1BarPanelLayout.setVerticalGroup(
            pga1BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        pga1Panel.add(pga1BarPanel);

        pga1Label.setText(LocaleStrings.getString("PGA1"));
        pga1Label.setMaximumSize(new java.awt.Dimension(80, 14));
        pga1Label.setMinimumSize(new java.awt.Dimension(90, 14));
        pga1Label.setPreferredSize(new java.awt.Dimension(90, 14));
        pga1Panel.add(pga1Label);

        // The option list comes from getPga1Options, so it can differ in length from the shindo
        // lists, and getPga1Index has to be read against this list.
        pga1Combo = new javax.swing.JComboBox<Object>();
        pga1Combo.setModel(new javax.swing.DefaultComboBoxModel<Object>(
        		Settings.getConfig().getPga1Options()));
        pga1Combo.setMaximumSize(new java.awt.Dimension(32767, 20));
        pga1Combo.setMinimumSize(new java.awt.Dimension(80, 20));
        pga1Combo.setPreferredSize(new java.awt.Dimension(80, 20));
        pga1Combo.setSelectedIndex(Settings.getConfig().getPga1Index());
        // Pga1ComboListener, like the other combo listeners, gets the panel and is attached after
        // the initial selection.
        pga1Combo.addActionListener(new Pga1ComboListener(this));

        JLabel pga1UnitLabel = new JLabel(
        		LocaleStrings.getString("PGAUnit"));
        pga1UnitLabel.setMinimumSize(new Dimension(100,20));
        pga1UnitLabel.setPreferredSize(new Dimension(100,20));
        pga1Panel.add(pga1Combo);

        soundCheckBox2.setText(LocaleStrings.getString("sound"));
        soundCheckBox2.setSelected(Settings.getConfig().isPga1Sound());
        // Sound2CheckListener handles the pga1 row, because the suffix counts grid rows rather
        // than pga levels.
        soundCheckBox2.addActionListener(new Sound2CheckListener(this));
        pga1Panel.add(soundCheckBox2);

        windowCheckBox2.setText(LocaleStrings.getString("openWindow"));
        windowCheckBox2.setSelected(Settings.getConfig().isPga1OpenWindow());
        windowCheckBox2.addActionListener(new Window2CheckListener(this));
        pga1Panel.add(windowCheckBox2);

        localCheckBox2.setText(LocaleStrings.getString("localOnly"));
        localCheckBox2.setSelected(Settings.getConfig().isPga1LocalOnly());
        localCheckBox2.addActionListener(new Local2CheckListener(this));
        pga1Panel.add(localCheckBox2);

        pga1SpacerPanel.setPreferredSize(new java.awt.Dimension(30, 20));

        GroupLayout pga1SpacerPanelLayout = new GroupLayout(pga1SpacerPanel);
        pga1SpacerPanel.setLayout(pga1SpacerPanelLayout);
        pga1SpacerPanelLayout.setHorizontalGroup(
            pga1SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );
        pga1SpacerPanelLayout.setVerticalGroup(
            pga1SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 20, Short.MAX_VALUE)
        );

        pga1Panel.add(pga1SpacerPanel);

        // TestSound2Listener belongs to the pga1 row, the third grid cell.
        testSoundButton2.setText(LocaleStrings.getString("testSound"));
        testSoundButton2.addActionListener(new TestSound2Listener(this));
        pga1Panel.add(testSoundButton2);

        // The third cell of the grid, between shindo1 and shindo2.
        shindoPanel.add(pga1Panel);

        // The shindo2 row repeats the same steps with a red bar, the shindo2 caption key and
        // getters, and suffix 3 on its check boxes, listeners and test button.
        shindo2Panel.setMinimumSize(new java.awt.Dimension(368, 20));
        shindo2Panel.setPreferredSize(new java.awt.Dimension(700, 20));

        shindo2BarPanel.setBackground(new java.awt.Color(255, 0, 0));
        shindo2BarPanel.setMinimumSize(new java.awt.Dimension(10, 20));
        shindo2BarPanel.setPreferredSize(new java.awt.Dimension(10, 25));

        GroupLayout shindo2BarPanelLayout = new GroupLayout(shindo2BarPanel);
        shindo2BarPanel.setLayout(shindo2BarPanelLayout);
        shindo2BarPanelLayout.setHorizontalGroup(
            shindo2BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        shindo2BarPanelLayout.setVerticalGroup(
            shindo2BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        shindo2Panel.add(shindo2BarPanel);

        shindo2Label.setText(LocaleStrings.getString("shindo2"));
        shindo2Label.setMaximumSize(new java.awt.Dimension(90, 14));
        shindo2Label.setMinimumSize(new java.awt.Dimension(90, 14));
        shindo2Label.setPreferredSize(new java.awt.Dimension(90, 14));
        shindo2Panel.add(shindo2Label);

        shindo2Combo = new javax.swing.JComboBox<Object>();
        shindo2Combo.setModel(new javax.swing.DefaultComboBoxModel<Object>(
        		Settings.getConfig().getShindo2Options()));
        shindo2Combo.setMaximumSize(new java.awt.Dimension(32767, 20));
        shindo2Combo.setMinimumSize(new java.awt.Dimension(80, 20));
        shindo2Combo.setPreferredSize(new java.awt.Dimension(80, 20));
        // getShindo2Index is read here and again in syncWithSettings, and both places apply it to
        // the same option list read once from getShindo2Options.
        shindo2Combo.setSelectedIndex(Settings.getConfig().getShindo2Index());
        shindo2Combo.addActionListener(new Shindo2ComboListener(this));

        JLabel shindo2UnitLabel = new JLabel(
        		LocaleStrings.getString("shindoUnit"));
        shindo2UnitLabel.setMinimumSize(new Dimension(100,20));
        shindo2UnitLabel.setPreferredSize(new Dimension(100,20));
        shindo2Panel.add(shindo2Combo);

        soundCheckBox3.setText(LocaleStrings.getString("sound"));
        soundCheckBox3.setSelected(Settings.getConfig().isShindo2Sound());
        soundCheckBox3.addActionListener(new Sound3CheckListener(this));
        shindo2Panel.add(soundCheckBox3);

        windowCheckBox3.setText(LocaleStrings.getString("openWindow"));
        windowCheckBox3.setSelected(Settings.getConfig().isShindo2OpenWindow());
        windowCheckBox3.addActionListener(new Window3CheckListener(this));
        shindo2Panel.add(windowCheckBox3);

        // localCheckBox3 is the local-only box of the shindo2 row.
        localCheckBox3.setText(LocaleStrings.getString("localOnly"));
        localCheckBox3.setSelected(Settings.getConfig().isShindo2LocalOnly());
        localCheckBox3.addActionListener(new Local3CheckListener(this));
        shindo2Panel.add(localCheckBox3);

        shindo2SpacerPanel.setPreferredSize(new java.awt.Dimension(30, 20));

        GroupLayout shindo2SpacerPanelLayout = new GroupLayout(shindo2SpacerPanel);
        shindo2SpacerPanel.setLayout(shindo2SpacerPanelLayout);
        shindo2SpacerPanelLayout.setHorizontalGroup(
            shindo2SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );
        shindo2SpacerPanelLayout.setVerticalGroup(
            shindo2SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 20, Short.MAX_VALUE)
        );

        shindo2Panel.add(shindo2SpacerPanel);

        testSoundButton3.setText(LocaleStrings.getString("testSound"));
        testSoundButton3.addActionListener(new TestSound3Listener(this));
        shindo2Panel.add(testSoundButton3);

        // The fourth cell of the grid.
        shindoPanel.add(shindo2Panel);

        // The pga2 row is the last row, with a red bar, the PGA2 caption key, the pga2 getters and
        // suffix 4.
        pga2Panel.setMinimumSize(new java.awt.Dimension(368, 20));
        pga2Panel.setPreferredSize(new java.awt.Dimension(700, 20));

        pga2BarPanel.setBackground(new java.awt.Color(255, 0, 0));
        pga2BarPanel.setMinimumSize(new java.awt.Dimension(10, 20));
        pga2BarPanel.setPreferredSize(new java.awt.Dimension(10, 25));

        GroupLayout pga2BarPanelLayout = new GroupLayout(pga2BarPanel);
        pga2BarPanel.setLayout(pga2BarPanelLayout);
        pga2BarPanelLayout.setHorizontalGroup(
            pga2BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        pga2BarPanelLayout.setVerticalGroup(
            pga2BarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        pga2Panel.add(pga2BarPanel);

        pga2Label.setText(LocaleStrings.getString("PGA2"));
        pga2Label.setMaximumSize(new java.awt.Dimension(90, 14));
        pga2Label.setMinimumSize(new java.awt.Dimension(90, 14));
        pga2Label.setPreferredSize(new java.awt.Dimension(90, 14));
        pga2Panel.add(pga2Label);

        pga2Combo = new javax.swing.JComboBox<Object>();
        pga2Combo.setModel(new javax.swing.DefaultComboBoxModel<Object>(
        		Settings.getConfig().getPga2Options()));
        pga2Combo.setMaximumSize(new java.awt.Dimension(32767, 20));
        pga2Combo.setMinimumSize(new java.awt.Dimension(80, 20));
        pga2Combo.setPreferredSize(new java.awt.Dimension(80, 20));
        // This is the last of the five combo indices, and syncWithSettings also applies it last.
        pga2Combo.setSelectedIndex(Settings.getConfig().getPga2Index());
        pga2Combo.addActionListener(new Pga2ComboListener(this));

        JLabel pga2UnitLabel = new JLabel(
        		LocaleStrings.getString("PGAUnit"));
        pga2UnitLabel.setMinimumSize(new Dimension(100,20));
        pga2UnitLabel.setPreferredSize(new Dimension(100,20));
        pga2Panel.add(pga2Combo);

        soundCheckBox4.setText(LocaleStrings.getString("sound"));
        soundCheckBox4.setSelected(Settings.getConfig().isPga2Sound());
        soundCheckBox4.addActionListener(new Sound4CheckListener(this));
        pga2Panel.add(soundCheckBox4);

        windowCheckBox4.setText(LocaleStrings.getString("openWindow"));
        windowCheckBox4.setSelected(Settings.getConfig().isPga2OpenWindow());
        windowCheckBox4.addActionListener(new Window4CheckListener(this));
        pga2Panel.add(windowCheckBox4);

        // localCheckBox4 is the last check box created, and it belongs to the pga2 row.
        localCheckBox4.setText(LocaleStrings.getString("localOnly"));
        localCheckBox4.setSelected(Settings.getConfig().isPga2LocalOnly());
        localCheckBox4.addActionListener(new Local4CheckListener(this));
        pga2Panel.add(localCheckBox4);

        pga2SpacerPanel.setPreferredSize(new java.awt.Dimension(30, 20));

        GroupLayout pga2SpacerPanelLayout = new GroupLayout(pga2SpacerPanel);
        pga2SpacerPanel.setLayout(pga2SpacerPanelLayout);
        pga2SpacerPanelLayout.setHorizontalGroup(
            pga2SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );
        pga2SpacerPanelLayout.setVerticalGroup(
            pga2SpacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 20, Short.MAX_VALUE)
        );

        pga2Panel.add(pga2SpacerPanel);

        testSoundButton4.setText(LocaleStrings.getString("testSound"));
        testSoundButton4.addActionListener(new TestSound4Listener(this));
        pga2Panel.add(testSoundButton4);

        // This fills the fifth and final grid cell, so the grid is complete after this call.
        shindoPanel.add(pga2Panel);

        // The finished grid becomes the first child of mainPanel's vertical box.
        mainPanel.add(shindoPanel);

        // The container is at most 700 px wide but has no height limit, so BoxLayout gives it all
        // the height left over. At 700 x 530, the header takes 100 px and the grid 210 px, which
        // leaves 220 px, about 73 px for each of the three radius rows.
        radiusContainer.setMaximumSize(new java.awt.Dimension(700, Integer.MAX_VALUE));
        // BorderLayout CENTER, used below, makes the radius grid fill this container.
        radiusContainer.setLayout(new java.awt.BorderLayout());

        // Three equal rows, added in the order level0, level1, level2.
        radiusPanel.setLayout(new java.awt.GridLayout(3, 1));

        // The swatch panels are locals rather than fields and only show the row's colour.
        JPanel level0SwatchPanel = new JPanel();
        level0SwatchPanel.setBackground(new java.awt.Color(51, 255, 51));
        level0SwatchPanel.setMinimumSize(new java.awt.Dimension(10, 20));
        level0SwatchPanel.setPreferredSize(new java.awt.Dimension(10, 25));

        // The FlowLayout is left-aligned, so these rows start at the left edge, whereas the
        // threshold rows use FlowLayout's default centring.
        level0Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        level0RadiusLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        level0RadiusLabel.setText(LocaleStrings.getString("level0Radius"));
        level0RadiusLabel.setMaximumSize(new java.awt.Dimension(150, 14));
        level0RadiusLabel.setMinimumSize(new java.awt.Dimension(150, 14));
        level0RadiusLabel.setPreferredSize(new java.awt.Dimension(150, 14));

        // Within the row, the swatch comes first and the caption second.
        level0Panel.add(level0SwatchPanel);
        level0Panel.add(level0RadiusLabel);

        // The slider runs from 2 to 160 in 5 km units, which is 10 to 800 km. The value 10 given
        // to the constructor is replaced by setValue below, before any listener is attached.
        level0Slider = new JSlider(JSlider.HORIZONTAL, 2, 160, 10);
        // Major ticks fall every 20 units (100 km) and minor ticks every 5 units (25 km); the
        // painted labels come from the custom table, not from the major spacing.
        level0Slider.setMajorTickSpacing(20);
        level0Slider.setMinorTickSpacing(5);
        level0Slider.setPaintLabels(true);
        level0Slider.setPaintTicks(true);

        // In the row's FlowLayout the slider is 300 px wide, and its 50 px height leaves room for
        // the ticks and labels under the track.
        level0Slider.setMaximumSize(new Dimension(32767, 50));
        level0Slider.setPreferredSize(new Dimension(300, 50));
        level0Slider.setMinimumSize(new Dimension(36, 50));

        // Each slider step stands for 5 km.
        Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
        // Each key is a slider value and each text is the km it stands for, so key 20 times 5
        // reads 100. The first key is 2, the slider minimum, so the scale starts at 10 rather than
        // 0.
        labelTable.put(2, new JLabel("10"));
        labelTable.put(20, new JLabel("100"));
        labelTable.put(40, new JLabel("200"));
        labelTable.put(60, new JLabel("300"));
        labelTable.put(80, new JLabel("400"));
        labelTable.put(100, new JLabel("500"));
        labelTable.put(120, new JLabel("600"));
        labelTable.put(140, new JLabel("700"));
        labelTable.put(160, new JLabel("800"));
        // All three sliders are given this same table instance, so they show identical scales.
        level0Slider.setLabelTable(labelTable);

        // The readout is not a field; apart from the row panel, only the Level0SliderListener that
        // receives it in its constructor holds a reference to it.
        JLabel level0ValueLabel = new JLabel();
        // The stored radius in km is divided by 5 and rounded to the nearest slider unit: 100 km
        // gives 20, and 12 km gives 2.4, which rounds to 2. JSlider clamps values outside 2 to
        // 160, so 900 km puts the knob at 160.
        level0Slider.setValue(Math.round(Settings.getConfig().getLevel0Radius() / 5.0F));
        // The readout shows the stored radius rounded to whole km, not the knob position times 5,
        // so a stored 12 km reads "12 km" while the knob sits on the 10 km mark.
        level0ValueLabel.setText(Math.round(Settings.getConfig().getLevel0Radius()) + " km");
        level0ValueLabel.setPreferredSize(new Dimension(80, 20));
        // The listener is attached after setValue, so placing the knob at its initial position
        // does not reach it.
        level0Slider.addChangeListener(new Level0SliderListener(this, level0ValueLabel));

        // The readout is added right after the slider, so it sits to the slider's right.
        level0Panel.add(level0Slider);
        level0Panel.add(level0ValueLabel);

        // The toggle starts unselected, and clearMapToggles returns all three toggles to this
        // state.
        level0MapToggle.setText(LocaleStrings.getString("showOnMap"));
        level0MapToggle.addActionListener(new Level0MapToggleListener(this));
        level0Panel.add(level0MapToggle);

        // The level0 row becomes the top cell of the three-row radius grid.
        radiusPanel.add(level0Panel);

        level1Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        level1RadiusLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        level1RadiusLabel.setText(LocaleStrings.getString("level1Radius"));
        level1RadiusLabel.setMaximumSize(new java.awt.Dimension(150, 14));
        level1RadiusLabel.setMinimumSize(new java.awt.Dimension(150, 14));
        level1RadiusLabel.setPreferredSize(new java.awt.Dimension(150, 14));

        // The level1 swatch is created after its caption, but FlowLayout follows the add calls
        // below, so the swatch still appears first.
        JPanel level1SwatchPanel = new JPanel();
        level1SwatchPanel.setBackground(new java.awt.Color(255, 255, 0));
        level1SwatchPanel.setMinimumSize(new java.awt.Dimension(10, 20));
        level1SwatchPanel.setPreferredSize(new java.awt.Dimension(10, 25));

        level1Panel.add(level1SwatchPanel);
        level1Panel.add(level1RadiusLabel);

        // The range and tick spacing are the same as level0, and the same label table is applied
        // below.
        level1Slider = new JSlider(JSlider.HORIZONTAL, 2, 160, 10);
        level1Slider.setMajorTickSpacing(20);
        level1Slider.setMinorTickSpacing(5);
        level1Slider.setPaintLabels(true);
        level1Slider.setPaintTicks(true);

        level1Slider.setMaximumSize(new Dimension(32767, 50));
        level1Slider.setPreferredSize(new Dimension(300, 50));
        level1Slider.setMinimumSize(new Dimension(36, 50));

        level1Slider.setLabelTable(labelTable);

        JLabel level1ValueLabel = new JLabel();
        // The conversion is the same as for level0: for example, a stored 250 km divided by 5
        // gives slider value 50.
        level1Slider.setValue(Math.round(Settings.getConfig().getLevel1Radius() / 5.0F));
        level1ValueLabel.setText(Math.round(Settings.getConfig().getLevel1Radius()) + " km");
        level1ValueLabel.setPreferredSize(new Dimension(80, 20));
        // The listener is attached after the value is set, as in the level0 row, and it receives
        // the level1 readout label.
        level1Slider.addChangeListener(new Level1SliderListener(this, level1ValueLabel));

        level1Panel.add(level1Slider);
        level1Panel.add(level1ValueLabel);

        // Level1MapToggleListener is reached through clicks only, because clearMapToggles uses
        // setSelected, which fires no ActionEvent.
        level1MapToggle.setText(LocaleStrings.getString("showOnMap"));
        level1MapToggle.addActionListener(new Level1MapToggleListener(this));
        level1Panel.add(level1MapToggle);

        // The level1 row is the middle cell.
        radiusPanel.add(level1Panel);

        level2Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        level2RadiusLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        level2RadiusLabel.setText(LocaleStrings.getString("level2Radius"));
        level2RadiusLabel.setMaximumSize(new java.awt.Dimension(150, 14));
        level2RadiusLabel.setMinimumSize(new java.awt.Dimension(150, 14));
        level2RadiusLabel.setPreferredSize(new java.awt.Dimension(150, 14));

        JPanel level2SwatchPanel = new JPanel();
        // Red, the same as the shindo2 and pga2 bars.
        level2SwatchPanel.setBackground(new java.awt.Color(255, 0, 0));
        level2SwatchPanel.setMinimumSize(new java.awt.Dimension(10, 20));
        level2SwatchPanel.setPreferredSize(new java.awt.Dimension(10, 25));

        level2Panel.add(level2SwatchPanel);
        level2Panel.add(level2RadiusLabel);

        level2Slider = new JSlider(JSlider.HORIZONTAL, 2, 160, 10);
        level2Slider.setMajorTickSpacing(20);
        level2Slider.setMinorTickSpacing(5);
        level2Slider.setPaintLabels(true);
        level2Slider.setPaintTicks(true);

        level2Slider.setMaximumSize(new Dimension(32767, 50));
        level2Slider.setPreferredSize(new Dimension(300, 50));
        level2Slider.setMinimumSize(new Dimension(36, 50));

        level2Slider.setLabelTable(labelTable);

        JLabel level2ValueLabel = new JLabel();
        // A stored radius of 800 km or more leaves the knob at the maximum of 160, since 800 / 5 =
        // 160.
        level2Slider.setValue(Math.round(Settings.getConfig().getLevel2Radius() / 5.0F));
        level2ValueLabel.setText(Math.round(Settings.getConfig().getLevel2Radius()) + " km");
        level2ValueLabel.setPreferredSize(new Dimension(80, 20));
        level2Slider.addChangeListener(new Level2SliderListener(this, level2ValueLabel));

        level2Panel.add(level2Slider);
        level2Panel.add(level2ValueLabel);

        // This toggle is the last control created; all listener wiring is done once it is added.
        level2MapToggle.setText(LocaleStrings.getString("showOnMap"));
        level2MapToggle.addActionListener(new Level2MapToggleListener(this));
        level2Panel.add(level2MapToggle);

        // The level2 row is the bottom cell.
        radiusPanel.add(level2Panel);

        radiusContainer.add(radiusPanel, java.awt.BorderLayout.CENTER);

        // radiusContainer becomes the second and last child of the vertical box, below the
        // threshold grid.
        mainPanel.add(radiusContainer);

        // mainPanel takes all the height below the header.
        add(mainPanel, java.awt.BorderLayout.CENTER);
    }                                           

    // Variables declaration - do not modify                     
    private javax.swing.JPanel northPanel;
    /**
     * These containers and labels are private and used only in initComponents; the package-private
     * fields further down are the ones other classes in this package can reach through a panel
     * reference.
     */
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel shindoPanel;
    private javax.swing.JPanel shindo0Panel;
    private javax.swing.JPanel shindo1Panel;
    private javax.swing.JPanel pga1Panel;
    private javax.swing.JPanel shindo2Panel;
    private javax.swing.JPanel pga2Panel;
    /**
     * The bar panels are coloured in initComponents and have no children; their size comes only
     * from their GroupLayout gaps.
     */
    private javax.swing.JPanel shindo0BarPanel;
    private javax.swing.JPanel shindo1BarPanel;
    private javax.swing.JPanel pga1BarPanel;
    private javax.swing.JPanel shindo2BarPanel;
    private javax.swing.JPanel pga2BarPanel;
    /**
     * The caption texts are set once from LocaleStrings, and nothing here updates them afterwards.
     */
    private javax.swing.JLabel shindo0Label;
    private javax.swing.JLabel shindo1Label;
    private javax.swing.JLabel pga1Label;
    private javax.swing.JLabel shindo2Label;
    private javax.swing.JLabel pga2Label;
    /**
     * The test buttons are private, so listener classes reach them only through the event they
     * receive, not through a field of this panel.
     */
    private javax.swing.JButton testSoundButton0;
    private javax.swing.JButton testSoundButton1;
    private javax.swing.JButton testSoundButton2;
    private javax.swing.JButton testSoundButton3;
    private javax.swing.JButton testSoundButton4;
    /**
     * Each spacer keeps the 30 px gap in front of its row's test button.
     */
    private javax.swing.JPanel shindo0SpacerPanel;
    private javax.swing.JPanel shindo1SpacerPanel;
    private javax.swing.JPanel pga1SpacerPanel;
    private javax.swing.JPanel shindo2SpacerPanel;
    private javax.swing.JPanel pga2SpacerPanel;
    private javax.swing.JLabel shakingDescLabel;
    /**
     * radiusContainer sits between mainPanel's BoxLayout and the three-row radiusPanel grid.
     */
    private javax.swing.JPanel radiusContainer;
    private javax.swing.JPanel radiusPanel;
    private javax.swing.JPanel level0Panel;
    private javax.swing.JPanel level1Panel;
    private javax.swing.JPanel level2Panel;
    /**
     * The radius captions are fixed at 150 px wide, so the sliders line up across the three rows.
     */
    private javax.swing.JLabel level0RadiusLabel;
    private javax.swing.JLabel level1RadiusLabel;
    private javax.swing.JLabel level2RadiusLabel;
    private javax.swing.JSlider level0Slider;
    private javax.swing.JSlider level1Slider;
    private javax.swing.JSlider level2Slider;
    
	/**
	 * These fields are package-private, so classes in this package, including the listeners built
	 * with this panel, can read and change the boxes directly. The digit is the grid row position
	 * from 0 to 4.
	 */
	JCheckBox soundCheckBox1, soundCheckBox3, windowCheckBox3, localCheckBox3,
			soundCheckBox4, windowCheckBox4, localCheckBox4, windowCheckBox1,
			localCheckBox1, soundCheckBox2, windowCheckBox2, localCheckBox2,
			soundCheckBox0, windowCheckBox0, localCheckBox0;
	/**
	 * Package-private like the check boxes; clearMapToggles unselects all three without firing
	 * their action listeners.
	 */
	JToggleButton level0MapToggle, level1MapToggle, level2MapToggle;
	/**
	 * Each combo is assigned when its row is built, and these five are the only controls that
	 * syncWithSettings updates.
	 */
	JComboBox shindo0Combo, shindo1Combo, pga1Combo, shindo2Combo,
			pga2Combo;
    int counter = 0;
    long lastUpdate = 0l;
}
