/*
 * Builds the application's main window and routes display work to it through static methods. A
 * static initializer builds the shared side-panel parts, the two map panels and a first frame in
 * `instance`. `setup` must run after that: it wires macOS handlers, icons and the overlay
 * controller, and shows the window. Most other methods look at each map's numeric mode and choose
 * a repaint, reload or relayout. `toggleFullScreen` can swap `instance` for a new frame built
 * around the same static panels, so listeners read `MainFrame.instance` rather than keeping the
 * frame they were given.
 */
package net.dranono.window;

import com.apple.eawt.Application;
import com.apple.eawt.FullScreenUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.MatteBorder;

import net.dranono.app.ScaleUtil;
import net.dranono.app.Settings;
import net.dranono.app.WindowConfig;
import net.dranono.app.ColorUtil;
import net.dranono.feed2.Shutdown;
import net.dranono.quake.EventStore;
import net.dranono.gui.MenuActions;
import net.dranono.stations.StationMonitor;
import net.dranono.stations.SeismicStation;

import org.jxmapviewer.viewer.GeoBounds;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * 
 * The main window for the application
 * 
 */
public class MainFrame extends JFrame {

    /**
     * Default window minimum height
     */
    private static int minimumHeight = 376;

    /**
     * Default window minimum width
     */
    static int minimumWidth = 344;

    /**
     * The standard width of the sidebar.
     */
    public static int sideWidth;

    // GUI Structure

    /**
     * Background color of the panels
     */
    static Color themeColor;

    /**
     * Panel used to keep a fixed width regardless of window dimensions
     */
    private JPanel sidePanel;
    private PlaceholderPanel placeholder;
    private JPanel topPanel;
    /**
     * Holds the quake list in its center and the toolbar at its south edge, and ends up as the
     * center of `sidePanel`.
     */
    JPanel centerPanel;
    private JPanel bottomPanel;

    /**
     * Toolbar shown below the quake list
     */
    private Toolbar toolbar = new Toolbar();

    /**
     * Loader for resources
     */
    private static ClassLoader resourceLoader;

    /**
     * Tracks first window view
     */
    private boolean firstShow = true;

    /**
     * Root panel for all UI
     */
    private JPanel rootPanel;

    /**
     * List of the latest earthquake reports shown in the side panel
     */
    private static QuakeListPanel quakeListPanel;

    /**
     * Built once in the static initializer and shared by every frame `toggleFullScreen` creates.
     * Adding them to a new frame's panels moves them there, so they keep their map state.
     */
    static MapPanel mainMap;
    static MapPanel secondaryMap;
    /**
     * Transparent layer handed to the main map's viewer. `layoutMaps` and the window state
     * listener keep its bounds equal to the main map's size.
     */
    JPanel overlay;

    /**
     * Placed at the top of the split pane. It is shown only while the view mode is 4, set in
     * `setup` and in `setToolbarVisible`.
     */
    private HeaderBar headerBar = new HeaderBar();

    /**
     * Last stored position of the window.
     */
    int savedX;
    /**
     * Position handed to the replacement frame in `toggleFullScreen`. `resetWindowSize` sets both
     * back to 0.
     */
    int savedY;

    /**
     * State variables
     */
    int savedState;
    /**
     * Set from the constructor argument, and flipped directly only on macOS. Escape leaves full
     * screen only while this is true, and the state listener skips saving states and hiding while
     * it is true.
     */
    boolean fullScreen = false;
    /**
     * Flipped by the toolbar checkbox and read by `isPinnedOnTop`. `restoreWindow`, `showWindow`
     * and `setTopMost` change the window's real always-on-top state without touching this flag.
     */
    boolean alwaysOnTop = false;
    long lastUpdate = 0;
    /**
     * Stays null until the end of `setup`, so every use below checks for null first.
     */
    private OverlayController overlayController;
    /**
     * Kept so `configureWindow` can remove the previous listener before adding a new one.
     */
    private CloseListener closeListener;
    /**
     * A single instance, so `showWindow` can remove it and add it again and still have only one
     * registered.
     */
    private HideOnCloseListener hideOnClose = new HideOnCloseListener();
    /**
     * One dispatcher per frame. It is registered on the global focus manager and removed when
     * `toggleFullScreen` disposes the frame.
     */
    KeyEventRedirector keyRedirector = new KeyEventRedirector(this);

    /**
     * Replaced by `toggleFullScreen` on platforms other than macOS; every static method acts on
     * whichever frame it holds at the time of the call.
     */
    public static MainFrame instance;

    static {
        Color[] alarmColors = { Settings.getConfig().getAccentColor(), Color.orange, Color.red };
        // sideWidth, themeColor, the quake list and both map panels must be set before the instance is
        // built below, since the constructor reads all of them.
        sideWidth = 316;
        // `lighterColor` and `darkerColor` derive their shades from this color.
        themeColor = Settings.getConfig().getBackgroundColor();
        resourceLoader = MainFrame.class.getClassLoader();
        quakeListPanel = new QuakeListPanel();
        mainMap = new MapPanel(0);
        secondaryMap = new MapPanel(1);
        // `initial` is true, so the frame takes its position from the stored window config, may
        // set up the tray, and stays hidden until `setup` shows it.
        instance = new MainFrame(false, true, 0, 0);
    }

    /**
     * Creates the main frame at the given position, optionally in full
     * screen.
     */
    protected MainFrame(boolean fullScreen, boolean initial, int x, int y) {
        super("DranoNo");

        setBackground(Color.BLACK);

        this.fullScreen = fullScreen;

        // Set initial frame size and position

        setSize(WindowConfig.getSettings().getWidth(), WindowConfig.getSettings().getHeight());
        // With the sidebar shown, the minimum width also covers the side panel: 344 + 316 = 660 by
        // 376.
        if (WindowConfig.getSettings().isSidebarShown()) {
            setMinimumSize(new Dimension(minimumWidth + sideWidth, MainFrame.minimumHeight));
        } else {
            setMinimumSize(new Dimension(minimumWidth, minimumHeight));
        }

        // When the window is recreated on Windows, keep it in its last
        // position
        if (ScaleUtil.isWindows() && !initial) {
            // A frame rebuilt on Windows keeps the position it was given and writes it to the
            // window config at once.
            savedX = x;
            savedY = y;
            setLocation(new Point(x, y));
            WindowConfig.getSettings().setX(x);
            WindowConfig.getSettings().setY(y);
            WindowConfig.save();
        } else {
            // In every other case the x and y arguments are ignored. A frame rebuilt on Linux, for
            // example, opens at the configured position instead.
            setLocation(new Point(WindowConfig.getSettings().getX(), WindowConfig.getSettings().getY()));
            savedX = WindowConfig.getSettings().getX();
            savedY = WindowConfig.getSettings().getY();
        }

        setLayout(new BorderLayout());

        // The stored extended state is applied only when the app is configured to start visible.
        if (Settings.getConfig().startsVisible()) {
            setState(NORMAL);
            setExtendedState(WindowConfig.getSettings().getExtendedState());
        }
        // Outside macOS, full screen means a maximized frame without decorations. `setUndecorated`
        // is only allowed while the frame is not yet displayable, which is why it comes before
        // `setVisible` below.
        if (this.fullScreen && !ScaleUtil.isMacOs()) {
            setExtendedState(MAXIMIZED_BOTH);
            setUndecorated(true);
        }
        // A rebuilt frame is shown at once. The first frame waits for `setup` or `restoreWindow`.
        if (!initial) {
            setVisible(true);
        }

        // Register the close operation
        configureWindow(Settings.getConfig().getCloseBehavior(), initial);

        // Fallback state that `restoreWindow` and `showWindow` apply when the frame comes back in
        // a state that is neither normal nor maximized.
        savedState = WindowConfig.getSettings().getExtendedState();

        // Create root container

        this.setLayout(new BorderLayout());

        placeholder = new PlaceholderPanel();

        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.setBackground(themeColor);

        bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());

        sidePanel = new JPanel();
        sidePanel.setBackground(themeColor);

        centerPanel = new JPanel();
        centerPanel.setBackground(themeColor);
        centerPanel.setLayout(new BorderLayout());

        sidePanel.setLayout(new BorderLayout());

        centerPanel.add(quakeListPanel, BorderLayout.CENTER);
        centerPanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));

        // The split pane's layout is replaced with `BorderLayout`, so it shows no divider: header
        // on top, secondary map in the center, list panel at the bottom.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, secondaryMap, centerPanel);
        splitPane.setLayout(new BorderLayout());
        splitPane.add(headerBar, BorderLayout.NORTH);
        splitPane.add(secondaryMap, BorderLayout.CENTER);
        splitPane.add(centerPanel, BorderLayout.SOUTH);
        // Disabled, so the user cannot drag it. The pane is still handed to `WindowResizeCheck`
        // below.
        splitPane.setResizeWeight(0.5);
        splitPane.setDividerLocation(0.5);
        splitPane.setEnabled(false);

        Settings.getConfig();
        // A Swing component has only one parent, so adding `centerPanel` here moves it out of the
        // split pane into the side panel.
        sidePanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(toolbar, BorderLayout.SOUTH);

        // Adjust the window size when the side panel is shown or hidden
        sidePanel.addComponentListener(new WindowResizeListener(this));
        // The side panel starts hidden when the config says the sidebar is off. `toggleSidePanel`
        // flips it later and stores the choice.
        if (!WindowConfig.getSettings().isSidebarShown()) {
            sidePanel.setVisible(false);
        }

        toolbar.setAlignmentX(CENTER_ALIGNMENT);
        quakeListPanel.setAlignmentX(CENTER_ALIGNMENT);

        // Set up map panels
        overlay = new JPanel();
        // Not opaque, so the map drawn beneath it shows through.
        overlay.setOpaque(false);
        overlay.setLayout(new BorderLayout());

        // The main map's minimum size is the configured window size minus the sidebar. A stored
        // 1000×700 window gives 684×700.
        mainMap.setMinimumSize(
                new Dimension(WindowConfig.getSettings().getWidth() - sideWidth, WindowConfig.getSettings().getHeight()));
        // Starting bounds before any layout. For 1000×700 this gives 1000 − 316 − 12 = 672 by 700
        // − 39 = 661; `layoutMaps` later sets them to the map's real size.
        overlay.setBounds(0, 0, WindowConfig.getSettings().getWidth() - MainFrame.sideWidth - 12,
                WindowConfig.getSettings().getHeight() - 39);
        JPanel mapWrapper = new JPanel();
        // With one row fixed, `GridLayout` works out the columns from the component count. The
        // single main map therefore fills the whole wrapper.
        mapWrapper.setLayout(new GridLayout(1, 2));
        mapWrapper.add(mainMap);
        // A one-pixel gray line on the secondary map's left edge only.
        secondaryMap.setBorder(new MatteBorder(0, 1, 0, 0, Color.GRAY));

        // Root panel: maps in the center, side panel on the east
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout());
        rootPanel.add(mapWrapper, BorderLayout.CENTER);
        // The side panel sits east of the maps, and its preferred width set by `relayoutWindow`
        // decides how wide it is.
        rootPanel.add(sidePanel, BorderLayout.EAST);

        mainMap.getViewer().setOverlayPanel(overlay);
        setContentPane(rootPanel);

        // Checkbox that pins the window. `AlwaysOnTopToggle` flips `instance.alwaysOnTop`, applies
        // it to the window and lays out the maps again.
        JCheckBox alwaysOnTop = new JCheckBox("C");
        alwaysOnTop.addActionListener(new AlwaysOnTopToggle(this));
        alwaysOnTop.setBackground(themeColor);

        alwaysOnTop.setForeground(Color.WHITE);
        toolbar.add(alwaysOnTop);

        // Register global key listener
        addKeyListener(new KeyShortcutListener(this));

        KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Registered on the global focus manager, so F11 and Escape reach the frame's key listener
        // whichever component has focus; toggleFullScreen removes it with the frame it replaces.
        mgr.addKeyEventDispatcher(keyRedirector);

        // Saves maximize and normal states to the window config and may hide the window when it is
        // minimized.
        addWindowStateListener(new WindowStateHandler(this));

        addComponentListener(new WindowResizeCheck(this, splitPane));

        addComponentListener(new WindowMoveListener(this));

    }

    /**
     * Sets up the main frame and application data
     */
    public static void setup() {
        // The header bar shows only for view mode 4.
        instance.headerBar.setVisible(Settings.getConfig().getViewMode() == 4);

        // Set up Mac OS X features if applicable
        if (ScaleUtil.isMacOs()) {
            // On macOS, native full screen is requested for a frame that was built with
            // `fullScreen` set, instead of the undecorated-maximized route.
            FullScreenUtilities.setWindowCanFullScreen(instance, true);
            FullScreenUtilities.addFullScreenListenerTo(instance, new FullScreenHandler());
            if (instance.fullScreen) {
                com.apple.eawt.Application.getApplication().requestToggleFullScreen(instance);
            }

            // Register the application menu handlers
            Application app = Application.getApplication();

            // The About menu opens the settings first and then shows the about view.
            app.setAboutHandler(event -> {
                MenuActions.openSettings();
                MenuActions.showAbout();
            });
            app.setPreferencesHandler(event -> {
                MenuActions.openSettings();
            });
            app.addAppEventListener(new AppEventListenerImpl());
            app.setQuitHandler(new QuitHandlerImpl());
        }

        // Set app icons
        LinkedList<Image> appIcons = new LinkedList<>();
        // Two icon sizes are loaded from the class path through the class's own loader.
        appIcons.add(new ImageIcon(resourceLoader.getResource("icon.png")).getImage());
        ImageIcon small = new ImageIcon(resourceLoader.getResource("icon-16x16.png"));
        appIcons.add(small.getImage());

        // An image that failed to load reports width -1, so the icon list is applied only when the
        // small icon loaded, and never on macOS.
        if (small.getIconWidth() > 0 && !ScaleUtil.isMacOs()) {
            instance.setIconImages(appIcons);
        } else {
            System.err.println("Icon not found");
        }

        // Only a non-macOS start configured as hidden stays hidden, not a frame rebuilt (and shown)
        // by toggleFullScreen. Otherwise the first show also initializes the main map.
        if ((!Settings.getConfig().startsVisible()) && !ScaleUtil.isMacOs() && !instance.isVisible()) {
            // A frame rebuilt by `toggleFullScreen` is already visible, so it goes to
            // `restoreWindow` even when the app is configured to start hidden.
            instance.setVisible(false);
        } else {
            MainFrame.restoreWindow();
        }
        instance.repaint();

        // Create the overlay controller
        instance.overlayController = new OverlayController();

    }

    /**
     * Restores the current window for the application
     */
    public static void restoreWindow() {
        // Once the first show is done, while the tray is enabled, the EEW popup shows instead;
        // clicking it (or the tray icon) calls showWindow.
        if (instance.firstShow || !Settings.getConfig().isTrayEnabled()) {
            // Both values are read before `setVisible` changes them. They decide whether the map
            // is initialized and whether the layout is redone.
            boolean wasNotVisible = !instance.isVisible();
            boolean wasFirst = instance.firstShow;

            // Any state other than normal or maximized, such as iconified, falls back to the last
            // saved state, once the frame is mapped: a state set while it is hidden maps it iconified.
            instance.setVisible(true);
            if (instance.getExtendedState() != JFrame.NORMAL && instance.getExtendedState() != JFrame.MAXIMIZED_BOTH) {
                instance.setExtendedState(instance.savedState);
            }

            try {
                // The window is pinned while it is shown and unpinned again below unless
                // keep-on-top is set. A `SecurityException` from a denied request is swallowed
                // each time.
                instance.setAlwaysOnTop(true);
            } catch (SecurityException e) {
                // Ignored when not permitted
            }
            // Initialize the map on first show
            if (wasFirst) {
                // The main map is initialized only once, on the first show; a frame rebuilt by
                // toggleFullScreen is shown already and keeps the map's view.
                if (wasNotVisible)
                    MainFrame.mainMap.initMap();
                instance.firstShow = false;
            }

            if (!Settings.getConfig().isKeepOnTop()) {
                try {
                    instance.setAlwaysOnTop(false);
                } catch (SecurityException e) {
                    // Ignored when not permitted
                }

            }
            // Refresh here
            if (wasNotVisible) {
                // Layout is redone only when the window was hidden before, since a hidden frame
                // may not have had its real size during earlier layouts.
                MainFrame.relayoutWindow();
            }

            instance.repaint();
        } else if (instance.overlayController != null) {
            // Once the first show is done and the tray is enabled, only the overlay controller's
            // `show` runs, and the frame itself stays as it is.
            instance.overlayController.show();
        }
    }

    /**
     * Shows the current window for the application
     */
    public static void showWindow() {
        // Works like `restoreWindow` without the tray check, and initializes the map on the first
        // show even if the frame was already visible.
        boolean wasNotVisible = !instance.isVisible();
        instance.setVisible(true);
        if (instance.getExtendedState() != JFrame.NORMAL && instance.getExtendedState() != JFrame.MAXIMIZED_BOTH) {
            instance.setExtendedState(instance.savedState);
        }

        try {
            instance.setAlwaysOnTop(true);
        } catch (SecurityException e) {
            // Ignored when not permitted
        }
        // Initialize the map on first show
        if (instance.firstShow) {
            MainFrame.mainMap.initMap();
            instance.firstShow = false;
        }

        if (!Settings.getConfig().isKeepOnTop()) {
            try {
                instance.setAlwaysOnTop(false);
            } catch (SecurityException e) {
                // Ignored when not permitted
            }
        }
        if (wasNotVisible) {
            // Refresh here
            MainFrame.relayoutWindow();
        }

        // On macOS, closing goes only through the hide listener. Removing it before adding it
        // again keeps calls to this method from registering it twice.
        if (ScaleUtil.isMacOs()) {
            instance.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            instance.removeWindowListener(instance.hideOnClose);
            instance.addWindowListener(instance.hideOnClose);
        }

        instance.repaint();
    }

    /**
     * Terminates the application
     */
    public static void exit() {
        // Cleanup runs before `dispose` and before the JVM exits with status 0.
        Shutdown.cleanUp();
        instance.dispose();
        System.exit(0);
    }

    public static void updateMaps(String name) {
        // Only maps in mode 1 or 2 switch to the named map and refresh. The secondary map is also
        // checked for null.
        if (mainMap.getMode() == 1 || mainMap.getMode() == 2) {
            mainMap.setMap(name);
            mainMap.getViewer().refreshMap();
            refreshMapPanels();
        }
        if ((secondaryMap != null) && (secondaryMap.getMode() == 1 || secondaryMap.getMode() == 2)) {
            secondaryMap.setMap(name);
            secondaryMap.getViewer().refreshMap();
            refreshSecondaryPanel();
        }
    }

    public static void updateMapsIfIdle(String name) {
        // Same as `updateMaps`, but only for maps in mode 0.
        if (mainMap.getMode() == 0) {
            mainMap.setMap(name);
            mainMap.getViewer().refreshMap();
            refreshMapPanels();
        }
        if ((secondaryMap != null) && (secondaryMap.getMode() == 0)) {
            secondaryMap.setMap(name);
            secondaryMap.getViewer().refreshMap();
            refreshSecondaryPanel();
        }
    }

    public static void updateMapsIfLoading(String name) {
        // For maps in mode 3, only the map name is set and the panels are repainted. The viewer's
        // `refreshMap` is not called.
        if (mainMap.getMode() == 3) {
            mainMap.setMap(name);
            refreshMapPanels();
        }
        if ((secondaryMap != null) && (secondaryMap.getMode() == 3)) {
            secondaryMap.setMap(name);
            refreshSecondaryPanel();
        }
    }

    public static int getFrameWidth() {
        return instance.getWidth();
    }

    public static JPanel getSidePanel() {
        return instance.sidePanel;
    }

    public static Toolbar getToolbar() {
        return instance.toolbar;
    }

    public static Color getThemeColor() {
        return themeColor;
    }

    public static Color lighterColor() {
        int r, g, b;
        // Each channel is raised by 20 and capped at 255. For example, (240, 250, 10) becomes
        // (255, 255, 30).
        r = themeColor.getRed() + 20;
        g = themeColor.getGreen() + 20;
        b = themeColor.getBlue() + 20;
        if (r > 255)
            r = 255;
        if (g > 255)
            g = 255;
        if (b > 255)
            b = 255;
        return new Color(r, g, b);
    }

    public static Color darkerColor() {
        int r, g, b;
        // Each channel is lowered by 20 and floored at 0. For example, (10, 30, 200) becomes (0,
        // 10, 180).
        r = themeColor.getRed() - 20;
        g = themeColor.getGreen() - 20;
        b = themeColor.getBlue() - 20;
        if (r < 0)
            r = 0;
        if (g < 0)
            g = 0;
        if (b < 0)
            b = 0;
        return new Color(r, g, b);
    }

    public static void refreshMap() {
        mainMap.getViewer().reset();
        mainMap.getOverlay().refreshLayout();
    }

    public static void setSideColor(int color, boolean drawn) {
        SideBar sidebar = mainMap.getSideBar();
        sidebar.sideColor = color;
        sidebar.highlighted = drawn;

        // A positive level tints the sidebar with its intensity color. A level of 0 or below goes
        // back to the theme color.
        if (color > 0) {
            sidebar.setBackground(ColorUtil.getIntensityColor(color));
        } else {
            sidebar.setBackground(themeColor);
        }
        sidebar.repaint();
    }

    public static void refreshMainMap() {
        mainMap.getViewer().refreshData();

        // Station points are reset right after the viewer reloads its data.
        StationMonitor.resetPoints();
    }

    public static void repaintMaps() {
        mainMap.repaintMap();
        if (secondaryMap != null) {
            secondaryMap.repaintMap();
        }
    }

    /**
     * Only `mapType` is used, as the main map's zoom; `mapSubtype` is ignored, as it is in
     * `setMapMode`.
     */
    public static void setMapSize(int mapType, int mapSubtype) {
        mainMap.setZoom(mapType);
        mainMap.repaintMap();
    }

    public static void setMapMode(boolean mapType, int mapSubtype) {
        mainMap.setActive(mapType);
        mainMap.repaintMap();
    }

    public static void showNearestStation(SeismicStation vessel) {
        mainMap.getStationLayer().setNearestVessel(vessel);
    }

    public static void setOverlayStyle(float opacity, Color color, boolean stroke) {
        // The main map's overlay style is changed in place. Nothing is repainted here.
        OverlayStyle rs = mainMap.getOverlayStyle();
        rs.enabled = stroke;
        rs.color = color;
        rs.opacity = opacity;
    }

    public static void hideOverlay() {
        if (mainMap.getOverlay().isVisible()) {
            mainMap.getOverlay().setVisible(false);
        }
    }

    public static void showOverlay() {
        // The overlay is shown only if the settings enable it. Showing it also repaints the main
        // viewer and the overlay controller.
        if ((!mainMap.getOverlay().isVisible()) && Settings.getConfig().isOverlayEnabled()) {
            mainMap.getOverlay().setVisible(true);
            refreshMapPanels();
        }
    }

    /**
     * The `map` argument is not read: the main map is always centered, with 1.0 passed to the
     * viewer.
     */
    public static void centerMap(GeoPosition position, int map) {
        mainMap.getViewer().setCenterPosition(position, 1.0F);
    }

    /**
     * Repaints the maps and the toolbar
     */
    public static void repaintAll(Set<?> visible) {
        // The set's contents are never read. Any non-null set repaints the main viewer, the
        // secondary map and the toolbar, and null repaints nothing.
        if (visible != null) {
            mainMap.getViewer().repaint();
            if (secondaryMap != null) {
                secondaryMap.repaint();
            }
            instance.toolbar.repaint();
        }
    }

    public static void layoutMaps() {
        mainMap.resizeMap();
        if (secondaryMap != null) {
            secondaryMap.resizeMap();
        }
        // Runs after both maps are resized, so the overlay takes the main map's new size.
        MainFrame.instance.overlay.setBounds(0, 0, mainMap.getWidth(), mainMap.getHeight());
    }

    public static void updateOverlay() {
        // Determine if overlay will show
        boolean mainActive = false;
        // In single-map mode the main viewer is not refreshed, and `mainActive` stays false unless
        // the secondary map sets it.
        if (!mainMap.getViewer().isLoading() && !Settings.getConfig().isSingleMapMode()) {
            mainActive = mainMap.getViewer().refresh(false);
        }
        if (secondaryMap != null && !secondaryMap.getViewer().isLoading()) {
            // In single-map mode a secondary map in a mode below 4 is only reset. Otherwise its
            // refresh result replaces `mainActive`.
            if (Settings.getConfig().isSingleMapMode() && secondaryMap.getMode() < 4) {
                secondaryMap.getViewer().resetView();
            } else {
                mainActive = secondaryMap.getViewer().refresh(false);
            }
        }

        // Check if any viewers are ready
        if (!mainMap.getViewer().isLoading() && mainMap.getMode() != 4 && mainMap.getMode() != 5
                && ((mainMap.getViewer().hasPrimary() && !mainActive) || (mainMap.getViewer().hasSecondary() && mainActive))) {
            // Example: not loading, main mode 2, a primary present and `mainActive` false, so the
            // overlay shows. Modes 4 and 5, or a viewer still loading, always hide it.
            showOverlay();
        } else {
            hideOverlay();
        }

        if (instance.overlayController != null) {
            instance.overlayController.mapPanel.getViewer().refresh(false);
        }
    }

    public static GeoBounds getMapViewport() {
        return mainMap.getViewer().getViewport();
    }

    public static boolean isPinnedOnTop() {
        return instance.alwaysOnTop;
    }

    public static int getMainMapWidth() {
        return mainMap.getWidth();
    }

    public static int getMainMapHeight() {
        return mainMap.getHeight();
    }

    public static void refreshAll() {
        mainMap.getViewer().refreshMap();
        refreshMapPanels();

        if (secondaryMap != null) {
            secondaryMap.getViewer().refreshMap();
            refreshSecondaryPanel();
        }
    }

    /**
     * Redraws the main map viewer.
     */
    private static void refreshMapPanels() {
        // `mainMap` is static, so reading it through `instance` gives the same map for every
        // frame.
        instance.mainMap.getViewer().repaint();
        if (instance.overlayController != null) {
            instance.overlayController.repaint();
        }

    }

    /**
     * Redraws the secondary map viewer.
     */
    private static void refreshSecondaryPanel() {
        if (secondaryMap != null) {
            secondaryMap.repaint();
        }

    }

    public static void refreshIfVisible() {
        // Repaints only maps in modes 0 to 2.
        if (mainMap.getMode() <= 2) {
            refreshMapPanels();
        }
        if (secondaryMap != null) {
            if (secondaryMap.getMode() <= 2) {
                refreshSecondaryPanel();
            }
        }
    }

    public static void refreshIfNeeded() {
        // Repaints maps in modes 0 to 3 and in mode 5, but not mode 4.
        if (mainMap.getMode() <= 3 || mainMap.getMode() == 5) {
            refreshMapPanels();
        }
        if (secondaryMap != null) {
            if (secondaryMap.getMode() <= 3 || secondaryMap.getMode() == 5) {
                refreshSecondaryPanel();
            }
        }
    }

    public static void refreshForSetting() {
        // Both repaints depend only on the linked-view setting, not on the map modes.
        if (Settings.getConfig().isLinkedView()) {
            refreshMapPanels();
        }
        if (secondaryMap != null) {
            if (Settings.getConfig().isLinkedView()) {
                refreshSecondaryPanel();
            }
        }
    }

    /**
     * Redraws the rendered graphical content
     */
    public static void repaintFrame() {
        instance.repaint();
    }

    public static void updateMainOverlay() {
        mainMap.getMarkerLayer().refresh();
    }

    /**
     * Lays out UI elements and responds to window resizing events
     */
    public static void relayoutWindow() {
        // Update map panel sizes
        mainMap.relayout();
        if (secondaryMap != null) {
            secondaryMap.relayout();
        }
        Settings.getConfig();

        // Update list/toolbar dimensions if necessary
        float sizeScale;
        // The window width picks a scale. For example, width 1700 with UI scale 1.0 gives
        // (int)(316 × 1.286) = 406 px for the side panel, and width 700 gives (int)(316 × 0.85) =
        // 268 px.
        if (instance.getWidth() > 1620) {
            sizeScale = 1.286F;
        } else if (instance.getWidth() < 780) {
            sizeScale = 0.85F;
        } else {
            sizeScale = 1.0F;
        }
        Settings.getConfig();

        // Minimum and preferred width are both set, so the side panel under `BorderLayout.EAST`
        // keeps the scaled width and takes the frame's full height.
        instance.sidePanel.setMinimumSize(
                new Dimension((int) (sideWidth * sizeScale * Settings.getConfig().getUiScale()), instance.getHeight()));
        instance.sidePanel.setPreferredSize(
                new Dimension((int) (sideWidth * sizeScale * Settings.getConfig().getUiScale()), instance.getHeight()));

        // The quake list scale is 0.995 of the toolbar's scale.
        quakeListPanel.setScale(sizeScale * Settings.getConfig().getUiScale() * 0.995f);
        quakeListPanel.setPreferredSize(
                new Dimension((int) (sideWidth * sizeScale * Settings.getConfig().getUiScale()), instance.getHeight()));
        quakeListPanel.setMaximumSize(
                new Dimension((int) (sideWidth * sizeScale * Settings.getConfig().getUiScale()), instance.getHeight()));

        // The quake list above gets this scale times 0.995. At 1.286 and UI scale 1.0 that is
        // about 1.2796.
        instance.toolbar.setScale(sizeScale * Settings.getConfig().getUiScale());

        instance.headerBar.scale = sizeScale;

        // Runs after the map panels are relaid out, so the overlay follows their new size before
        // the viewers reflow.
        layoutMaps();

        mainMap.getViewer().reflow();
        if (secondaryMap != null) {
            secondaryMap.getViewer().reflow();
        }
    }

    public static void repaintToolbar() {
        instance.toolbar.repaint();
    }

    public static void startMapSession() {
        mainMap.getViewer().startSession();
    }

    public static void toggleSidePanel() {
        // The new visibility is stored in the window config. Showing or hiding the panel also
        // fires the component listener that calls `adjustForSidebar`.
        instance.sidePanel.setVisible(!instance.sidePanel.isVisible());
        WindowConfig.getSettings().setSidebarShown(instance.sidePanel.isVisible());
    }

    public static void adjustForSidebar() {
        if (WindowConfig.getSettings().isSidebarShown()) {
            if (instance.getExtendedState() != JFrame.MAXIMIZED_BOTH && !instance.fullScreen) {
                // When the window is neither maximized nor in full screen, showing the panel
                // widens it by the panel's width. For example, 900 + 316 = 1216. The minimum size
                // is raised only after the window has grown.
                instance.setSize(instance.getWidth() + instance.sidePanel.getWidth(), instance.getHeight());
            }
            // The minimum width becomes (int)(344 + 264.6) = 608, not the 660 the constructor
            // sets.
            instance.setMinimumSize(new Dimension(
                    (int) (minimumWidth + 268.59999999999997 - 4.0), minimumHeight));
            MainFrame.relayoutWindow();
        } else {
            // The minimum is lowered before the window shrinks, because `setSize` will not go
            // below the current minimum size.
            instance.setMinimumSize(new Dimension(minimumWidth, minimumHeight));
            if (instance.getExtendedState() != JFrame.MAXIMIZED_BOTH && !instance.fullScreen) {
                instance.setSize(instance.getWidth() - instance.sidePanel.getWidth(), instance.getHeight());
            }
        }
    }

    public static void setTopMost(boolean alwaysOnTop) {
        try {
            // A `SecurityException` from a denied request is ignored, so the pinned state may stay
            // as it was.
            instance.setAlwaysOnTop(alwaysOnTop);
        } catch (SecurityException e) {
            // Ignored when not permitted
        }
    }

    /**
     * Sets up correct operation for the application when the window is closed
     * 
     * @param behavior
     *            determines what happens when the window is closed
     * @param initial
     *            determines if the tray icon should be added
     */
    private void configureWindow(int behavior, boolean initial) {
        // The listener replaces the one of an earlier call. On macOS it hides the window; elsewhere
        // it runs cleanup for behaviors 0 and 1.
        this.removeWindowListener(closeListener);
        // On closing, this listener runs before `JFrame` applies its default close operation.
        // Behaviors 0 and 1 therefore clean up before `EXIT_ON_CLOSE` ends the app.
        closeListener = new CloseListener(this, behavior);
        this.addWindowListener(closeListener);

        if (net.dranono.app.ScaleUtil.isMacOs()) {
            // Only support hiding the app to Dock
            this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        } else {
            // Behavior 2 hides the window, and the listener does nothing for it. Any other value
            // keeps the previous default close operation.
            switch (behavior) {
            case 0:
                // Exit on close
                if (initial) {
                    // Behavior 0 runs the tray setup on the first configuration, without checking
                    // tray support here.
                    TrayController.setup();
                }
                this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                break;
            case 1:
                // Exit on close, with a tray icon
                if (SystemTray.isSupported() && initial) {
                    TrayController.addIcon();
                }
                this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                break;
            case 2:
                // Keep running in tray, otherwise hide on close
                if (SystemTray.isSupported() && initial) {
                    TrayController.addIcon();
                }
                this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                break;
            default:
                break;
            }
        }

    }

    public static void reapplyCloseBehavior() {
        // `initial` is passed as true, so applying a changed close behavior may set up the tray or
        // add its icon again.
        instance.configureWindow(Settings.getConfig().getCloseBehavior(), true);
    }

    public static void toggleFullScreen() {
        boolean fullSupported = false;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        GraphicsDevice selected = null;
        // The screen is the last device whose bounds hold the window's top-left corner. For
        // example, with screens at x 0–1920 and 1920–3840, a window at x = 2000 picks the second
        // one. If none matches, the first device is used.
        for (GraphicsDevice curGs : gs) {
            Rectangle bounds = curGs.getDefaultConfiguration().getBounds();
            if (bounds.contains(instance.getX(), instance.getY())) {
                selected = curGs;
            }
        }
        if (selected == null) {
            selected = gs[0];
        }
        if (selected != null) {
            if (selected.isFullScreenSupported()) {
                fullSupported = true;
            }
        }

        if (!ScaleUtil.isMacOs()) {
            // Without full-screen support outside macOS, nothing changes.
            if (fullSupported) {
                // Window relaunches to apply changes
                MainFrame oldFrame = instance;

                // Decoration can only change before a frame is displayable, so a new frame is
                // built at the saved position and the old one is disposed, with its key dispatcher.
                instance = new MainFrame(!instance.fullScreen, false, instance.savedX, instance.savedY);
                // The old frame is disposed only after its replacement exists and is shown. Its
                // key dispatcher is removed so F11 is not handled twice.
                oldFrame.dispose();
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(oldFrame.keyRedirector);

                // `setup` runs again for the new frame: it sets icons, restores the window and
                // builds a new overlay controller.
                MainFrame.setup();
                quakeListPanel.refresh();
                MainFrame.repaintAll(StationMonitor.collectActiveCoords());
                MainFrame.repaintAll(EventStore.getEpicenters());
            }
        } else {
            // On macOS the same frame stays. The flag is flipped first, then native full screen is
            // toggled.
            instance.fullScreen = !instance.fullScreen;
            Application.getApplication().requestToggleFullScreen(instance);
            instance.invalidate();
        }
    }

    public static void refreshMapState() {
        mainMap.updateData();
        if (secondaryMap != null) {
            secondaryMap.updateData();
        }
        // Tracks are reloaded in the overlay controller's own map only after the controller
        // exists.
        if (instance.overlayController != null) {
            instance.overlayController.mapPanel.getViewer().reloadTracks();
        }
    }

    public static void reloadLayout() {
        // The main map is laid out again before `layoutMaps` resizes it, and `relayoutWindow` then
        // repeats the map layout with the new side-panel sizes.
        mainMap.relayout();
        layoutMaps();
        if (secondaryMap != null) {
            secondaryMap.relayout();
        }
        MainFrame.relayoutWindow();

        instance.repaint();
    }

    public static void applyMapChange(boolean resetZoom) {
        quakeListPanel.refresh();

        // With `resetZoom`, maps in modes 4 and above refresh with reset first. Their data is then
        // updated whether or not the zoom was reset.
        if (resetZoom) {
            if (mainMap.getMode() >= 4) {
                mainMap.getViewer().refresh(true);
            }

            if (secondaryMap != null) {
                if (secondaryMap.getMode() >= 4) {
                    secondaryMap.getViewer().refresh(true);
                }
            }
        }

        if (mainMap.getMode() >= 4) {
            mainMap.updateData();
        }

        if (secondaryMap != null) {
            if (secondaryMap.getMode() >= 4) {
                secondaryMap.updateData();
            }
        }

        instance.sidePanel.repaint();
    }

    public static long getLastUpdate() {
        return instance.lastUpdate;
    }

    public static void setToolbarVisible(int toolbar, int map) {
        // Kind 1 shows the header bar only for map mode 4. Kind 0 and every other kind change
        // nothing.
        switch (toolbar) {
        case 0:
            break;
        case 1:
            instance.headerBar.setVisible((map == 4));
            break;
        }
    }

    public static void resetMapState() {
        mainMap.resetView();
    }

    public static Rectangle getAllScreensBounds() {
        // The union starts from an empty rectangle at the origin, so the origin is always inside
        // the result. For example, a single screen at (1920, 0, 1920, 1080) gives (0, 0, 3840,
        // 1080).
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        for (GraphicsDevice curGs : gs) {
            bounds.add(curGs.getDefaultConfiguration().getBounds());
        }
        return bounds;
    }

    public static void resetWindowSize() {
        instance.setLocation(new Point(0, 0));

        instance.savedX = 0;
        instance.savedY = 0;
        // The stored position is zeroed together with the window, so a later rebuild also opens at
        // the origin.
        instance.setSize(786, 510);
    }

    public static MapPanel getMainMap() {
        return mainMap;
    }

    public static void repaintMain() {
        mainMap.resetMapPosition();
        mainMap.repaint();
    }

    // The names 002 calls this window by (as popup.Theme), position for position.

    public static void refresh() {
        refreshMap();
    }

    public static void refresh(boolean changed) {
        applyMapChange(changed);
    }

    public static void showText(String name) {
        updateMaps(name);
    }

    public static void showMainWindow() {
        showWindow();
    }

    public static void playAlertSound() {
        // Only restores the window; no sound is played here.
        restoreWindow();
    }

    public static JFrame getFrame() {
        return instance;
    }

    /**
     * Whether the window is minimised or hidden to the tray.
     */
    public static boolean isMinimized() {
        // True when the iconified bit is set or the frame is hidden. For example, state 7
        // (maximized and iconified) counts as minimized.
        return (instance.getExtendedState() & ICONIFIED) != 0 || !instance.isVisible();
    }

    public static Color getBackgroundColor() {
        return getThemeColor();
    }

    public static Color baseColor() {
        return getThemeColor();
    }

    public static Color hoverColor() {
        return lighterColor();
    }

    public static Color pressedColor() {
        return darkerColor();
    }

    public static Color getMutedColor() {
        return lighterColor();
    }

    /**
     * The colour of the line around the side panel.
     */
    public static Color getBorderColor() {
        return Color.DARK_GRAY;
    }

    public static void applyMode(int kind, int mode) {
        setToolbarVisible(kind, mode);
    }

    public static void setNearestStation(SeismicStation vessel) {
        showNearestStation(vessel);
    }

    /**
     * Called with the 002 twin's station; the window shows the nearest station of the engine
     * that runs, StationMonitor.
     */
    public static void setNearestStation(net.dranono.map.Station2 station) {
        // The given station is not read; the nearest active station from `StationMonitor` is shown
        // instead.
        showNearestStation(StationMonitor.findNearestActive());
    }

    public static void repaintStations() {
        repaintMaps();
    }

    public static void clearEvent() {
        refreshMainMap();
    }

    public static void setLevel(int color, boolean drawn) {
        setSideColor(color, drawn);
    }

    public static void setAcmapLevel(float opacity, Color color, boolean stroke) {
        setOverlayStyle(opacity, color, stroke);
    }

    public static void focusRegion(int mapType, int mapSubtype) {
        setMapSize(mapType, mapSubtype);
    }

    public static void updateSelectedMode() {
        refreshAll();
    }

    /**
     * Gives the window's components the fonts set in the look and feel.
     */
    public static void updateFonts() {
        // Reapplies the look-and-feel UI delegates across the whole component tree of the current
        // frame.
        javax.swing.SwingUtilities.updateComponentTreeUI(instance);
    }

    public static void updateTexts() {
        reloadLayout();
    }

    public static void repaintUserLocation() {
        updateMainOverlay();
    }
}
