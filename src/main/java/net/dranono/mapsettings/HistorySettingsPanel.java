package net.dranono.mapsettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import net.dranono.history.QuakeHistory;

/**
 * Settings tab for history and replay: the records of data/EQDataBase.txt, replay from the frames
 * saved under data/ or from the server's archive, a typed moment to replay or to record, a clock
 * shift in minutes, and the way back to live. Each control calls QuakeHistory, whose changes end in
 * ActionDispatcher.refresh, which shows the state here.
 */
public final class HistorySettingsPanel extends JPanel {

    public HistorySettingsPanel() {
        buildUi();
    }

    /**
     * Shows live, or the replayed moment (now minus the offset the threads subtract) and where its
     * frames come from. A stop clears the saved-files choice, so the check box follows it.
     */
    public final void showState() {
        filesCheck.setSelected(QuakeHistory.isPinnedState());
        if (!QuakeHistory.isActive()) {
            // Cleared, so that choosing the same record again replays it again.
            recordList.clearSelection();
            stateLabel.setText(LocaleStrings.getString("historyNow"));
            return;
        }
        // Recording needs the archive: with saved files nothing is fetched, so nothing is saved.
        String source = QuakeHistory.isPinnedState() ? "historyFiles" : QuakeHistory.isSimulated() ? "historyRecording" : "historyArchive";
        stateLabel.setText(String.format(LocaleStrings.getString("historyState"),
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - QuakeHistory.getOffsetMillis())),
                LocaleStrings.getString(source)));
    }

    private void buildUi() {
        setLayout(new BorderLayout());

        JLabel descriptionLabel = new JLabel(LocaleStrings.getString("historyDesc"));
        descriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        descriptionLabel.setPreferredSize(new Dimension(66, 30));
        add(descriptionLabel, BorderLayout.PAGE_START);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JPanel recordsPanel = new JPanel(new BorderLayout());
        recordsPanel.setBorder(BorderFactory.createTitledBorder(LocaleStrings.getString("historyRecords")));

        // One line per record, in the file's order, so a line's index is its record's.
        DefaultListModel<String> recordModel = new DefaultListModel<String>();
        for (int i = 0; i < QuakeHistory.getRecordCount(); i++) {
            recordModel.addElement(QuakeHistory.getRecordLabel(i));
        }
        recordList = new JList<String>(recordModel);
        recordList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        recordList.setVisibleRowCount(6);
        // A click selects on release; clearing the selection (index -1) replays nothing.
        recordList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && recordList.getSelectedIndex() >= 0) {
                QuakeHistory.selectRecord(recordList.getSelectedIndex());
            }
        });
        recordsPanel.add(new JScrollPane(recordList), BorderLayout.CENTER);

        // Read by the station, acceleration and EEW threads on their next pass.
        filesCheck = new JCheckBox(LocaleStrings.getString("historySavedFiles"));
        filesCheck.setSelected(QuakeHistory.isPinnedState());
        filesCheck.addActionListener(new SettingListener(() -> {
            QuakeHistory.setPinnedState(filesCheck.isSelected());
            ActionDispatcher.refresh();
        }));
        recordsPanel.add(filesCheck, BorderLayout.PAGE_END);
        mainPanel.add(recordsPanel);

        JPanel momentPanel = new JPanel();
        momentPanel.setBorder(BorderFactory.createTitledBorder(LocaleStrings.getString("historyMoment")));
        momentPanel.setLayout(new BoxLayout(momentPanel, BoxLayout.Y_AXIS));

        // A time that does not parse is printed and changes nothing, as seekTime and setTimestamp do.
        JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timePanel.add(new JLabel(LocaleStrings.getString("historyTime")));
        JTextField timeField = new JTextField(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 12);
        timePanel.add(timeField);
        JButton replayButton = new JButton(LocaleStrings.getString("historyReplay"));
        replayButton.addActionListener(new SettingListener(() -> QuakeHistory.seekTime(timeField.getText())));
        timePanel.add(replayButton);
        // Replays from the archive and saves its frames under data/<the time's day>/.
        JButton recordButton = new JButton(LocaleStrings.getString("historyRecord"));
        recordButton.addActionListener(new SettingListener(() -> QuakeHistory.setTimestamp(timeField.getText())));
        timePanel.add(recordButton);
        momentPanel.add(timePanel);

        // The clock runs this many minutes behind now.
        JPanel offsetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        offsetPanel.add(new JLabel(LocaleStrings.getString("historyOffset")));
        JSpinner offsetSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
        offsetPanel.add(offsetSpinner);
        JButton offsetButton = new JButton(LocaleStrings.getString("historyShift"));
        offsetButton.addActionListener(new SettingListener(() -> QuakeHistory.setOffsetMinutes((Integer) offsetSpinner.getValue())));
        offsetPanel.add(offsetButton);
        momentPanel.add(offsetPanel);
        mainPanel.add(momentPanel);

        JPanel statePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        stateLabel = new JLabel();
        statePanel.add(stateLabel);
        JButton liveButton = new JButton(LocaleStrings.getString("historyLive"));
        liveButton.addActionListener(new SettingListener(QuakeHistory::stopReplay));
        statePanel.add(liveButton);
        mainPanel.add(statePanel);

        add(mainPanel, BorderLayout.CENTER);
        showState();
    }

    private JList<String> recordList;
    private JCheckBox filesCheck;
    private JLabel stateLabel;
}
