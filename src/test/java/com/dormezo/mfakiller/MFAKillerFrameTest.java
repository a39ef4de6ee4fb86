/*
 * Drives MFAKillerFrame end to end through its Swing interface. Each test seeds the app's user
 * preferences, starts the app through main(), presses buttons and answers modal dialogs by their
 * titles, then checks the stored preferences and the ad cards in the three tabs. Preferences are
 * wiped before each test and every window is disposed after it, so tests share only the ad server
 * process. saveUrls starts that process once, and it runs until AfterAll. Ads are stored under
 * their domain with dots turned into commas, so shop.test is kept at ads/shop,test.
 */
package com.dormezo.mfakiller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives MFAKillerFrame as main() builds it; Get ads goes to stubs/AdServer.java through the proxy settings
class MFAKillerFrameTest {

    /**
     * Started lazily by saveUrls and kept static so the child JVM is launched once for the whole
     * class and destroyed in stopAdServer.
     */
    private static Process adServer;
    /**
     * Set by start(); helpers that use it (cards, getAds, options) need start() to have run first.
     */
    private MFAKillerFrame frame;

    @BeforeEach
    void clearPreferences() throws Exception {
        // Removes the whole app node so each test begins with no URLs, ads or options; root()
        // recreates the node on its next use.
        root().removeNode();
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Disposing on the event thread and waiting for it ensures no frame or dialog is still
        // showing when the next test's findFrame looks for one.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @AfterAll
    static void stopAdServer() {
        if (adServer != null) {
            adServer.destroy();
        }
    }

    @Test
    void startShowsWindowSavedAdsAndOpensUrlsWithoutUrls() throws Exception {
        // Saved before start() so the ad is loaded at startup; status 0 places it in the first
        // tab.
        saveAd("saved,test", 0, "http://saved.test/");
        start();
        assertEquals("MFA Killer", frame.getTitle());
        assertNotNull(frame.getIconImage());
        for (String text : new String[]{"URLs", "Get ads", "Refresh", "MFA list"}) {
            assertNotNull(button(frame, text).getIcon(), text);
        }
        JTabbedPane tabs = find(frame, JTabbedPane.class).get(0);
        assertEquals("Unapproved OK MFA", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
        for (int i = 0; i < 3; i++) {
            assertNotNull(tabs.getIconAt(i));
        }
        assertEquals(1, cards(0).size());
        // No URLs are saved here, so the Manage URLs dialog is expected to open by itself at
        // startup.
        assertNotNull(dialog("Manage URLs"));
    }

    @Test
    void manageUrlsAddsRefusesShortAndRemoves() throws Exception {
        start();
        Dialog urls = dialog("Manage URLs");
        addUrl(urls, "http://site.example/a");
        assertEquals("US", root().node("urls").get("http://site.example/a", null));
        // This URL is expected to be refused as too short, giving an Error dialog and leaving only
        // the first URL stored.
        addUrl(urls, "http://a.b");
        answer("Error", "OK");
        assertEquals(1, root().node("urls").keys().length);
        // With nothing selected, Remove is expected to give a Warning and remove nothing.
        click(urls, "Remove");
        answer("Warning", "OK");
        JList list = find(urls, JList.class).get(0);
        EventQueue.invokeAndWait(() -> list.setSelectedIndex(0));
        click(urls, "Remove");
        assertEquals(0, root().node("urls").keys().length);
        assertEquals(0, list.getModel().getSize());
        click(urls, "Close");
        waitFor(() -> !urls.isShowing());
    }

    @Test
    void getAdsKeepsEachAdvertiserOnceAndKeepsItsStatus() throws Exception {
        start();
        // With no URLs saved, startup leaves Manage URLs open, and it must be closed before the
        // frame's buttons are used.
        answer("Manage URLs", "Close");
        getAds();
        // No URLs are stored yet, so a fetch yields no ads.
        assertEquals(0, root().node("ads").childrenNames().length);
        saveUrls();
        getAds();
        String[] domains = root().node("ads").childrenNames();
        assertTrue(domains.length > 0);
        waitFor(() -> cards(0).size() == domains.length);
        for (String domain : domains) {
            Preferences ad = root().node("ads/" + domain);
            // Node names must have no leading "www," and no dots, since dots become commas.
            assertFalse(domain.startsWith("www,") || domain.contains("."), domain);
            assertEquals(0, ad.getInt("status", 9));
            assertFalse(ad.get("title", "").isEmpty() || ad.get("line1", "").isEmpty() || ad.get("line2", "").isEmpty());
            assertTrue(ad.get("url", "").toLowerCase().replace("www.", "").startsWith(domain.replace(',', '.')));
            assertTrue(ad.get("href", "").startsWith("http://" + ad.get("url", "").replaceAll("/.*", "")), ad.get("href", ""));
        }
        Preferences first = root().node("ads/" + domains[0]);
        // Marking one ad MFA before a second fetch checks that refetching keeps the status but
        // renews the timestamp.
        first.putInt("status", -1);
        long timestamp = first.getLong("timestamp", 0);
        // The pause lets the millisecond clock advance, so the new timestamp can be strictly
        // greater.
        Thread.sleep(5);
        getAds();
        assertEquals(List.of(domains), List.of(root().node("ads").childrenNames()));
        assertEquals(-1, first.getInt("status", 9));
        assertTrue(first.getLong("timestamp", 0) > timestamp);
        // Status -1 sends the card to tab 2, the MFA tab.
        waitFor(() -> cards(2).size() == 1);
    }

    @Test
    void optionsOkSavesWhatGetAdsAsksAndCancelSavesNothing() throws Exception {
        saveUrls();
        start();
        Dialog options = options();
        assertEquals("US (United States)", find(options, javax.swing.JComboBox.class).get(0).getSelectedItem());
        EventQueue.invokeAndWait(() -> find(options, javax.swing.JComboBox.class).get(0).setSelectedIndex(0));
        click(options, "Cancel");
        // Cancel discards the combo change, so no geotargeting key exists and the -1 default comes
        // back.
        assertEquals(-1, root().getInt("geotargeting", -1));
        Dialog again = options();
        EventQueue.invokeAndWait(() -> find(again, JSpinner.class).get(0).setValue(1));
        click(again, "OK");
        assertEquals(1, root().getInt("numads", 0));
        assertEquals(65, root().getInt("geotargeting", 0));
        getAds();
        int kept = root().node("ads").childrenNames().length;
        // One ad per request over two saved pages gives at most two ads, and two ads from one
        // advertiser are kept once, hence 1 or 2.
        assertTrue(kept >= 1 && kept <= 2, "kept " + kept);
    }

    @Test
    void refreshSortsCardsIntoTabsThatWrapAndScrollToEveryCard() throws Exception {
        start();
        for (int i = 0; i < 6; i++) {
            saveAd("unapproved" + i + ",test", 0, "http://unapproved.test/");
        }
        saveAd("good,test", 1, "http://good.test/");
        saveAd("bad,test", -1, "http://bad.test/");
        click(frame, "Refresh");
        assertEquals(List.of(6, 1, 1), List.of(cards(0).size(), cards(1).size(), cards(2).size()));
        JPanelScrollable panel = find(find(frame, JTabbedPane.class).get(0).getComponentAt(0), JPanelScrollable.class).get(0);
        // Forces layout so the positions and sizes read below are real.
        EventQueue.invokeAndWait(() -> frame.validate());
        Component last = panel.getComponent(5);
        // The panel matches its parent's width, so cards wrap into rows instead of widening the
        // panel.
        assertEquals(panel.getParent().getWidth(), panel.getWidth());
        assertTrue(last.getY() > panel.getComponent(0).getY(), "cards wrap into rows");
        // The panel's height covers the last row, so scrolling can reach every card.
        assertTrue(last.getY() + last.getHeight() <= panel.getHeight(), "the panel holds the last row");
    }

    @Test
    void markingAnAdSavesItsStatusColoursItAndMovesItOnRefresh() throws Exception {
        SingleAd card = startWithOneAd("http://shop.test/");
        click(card, "OK");
        assertEquals(1, root().node("ads/shop,test").getInt("status", 9));
        assertEquals(new Color(204, 240, 204), find(card, JTextPane.class).get(0).getBackground());
        click(card, "MFA");
        assertEquals(-1, root().node("ads/shop,test").getInt("status", 9));
        assertEquals(new Color(240, 204, 204), find(card, JTextPane.class).get(0).getBackground());
        click(frame, "Refresh");
        // After Refresh the marked card leaves the Unapproved tab for the MFA tab.
        assertEquals(List.of(0, 1), List.of(cards(0).size(), cards(2).size()));
    }

    @Test
    void popupCopiesTheLinkAndDeletesTheAd() throws Exception {
        SingleAd card = startWithOneAd("http://shop.test/offer?id=1");
        click(card.getComponentPopupMenu(), "Copy Link Location");
        assertEquals("http://shop.test/offer?id=1", clipboard());
        click(card.getComponentPopupMenu(), "Delete...");
        answer("Delete", "Yes");
        assertFalse(root().node("ads").nodeExists("shop,test"));
        assertEquals(0, cards(0).size());
    }

    @Test
    void pointingAtALinkShowsItInTheStatusLine() throws Exception {
        JTextPane pane = find(startWithOneAd("http://shop.test/offer"), JTextPane.class).get(0);
        URL url = new URL("http://shop.test/offer");
        EventQueue.invokeAndWait(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ENTERED, url)));
        // The status label shows the link with a leading space, and exactly one label must match.
        assertEquals(1, find(frame, JLabel.class).stream().filter(l -> " http://shop.test/offer".equals(l.getText())).count());
        EventQueue.invokeAndWait(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.EXITED, url)));
        // On EXITED no label may still mention the link.
        assertEquals(0, find(frame, JLabel.class).stream().filter(l -> l.getText() != null && l.getText().contains("shop")).count());
    }

    @Test
    void mfaListGivesMfaDomainsCopiesThemAndAsksForDonation() throws Exception {
        saveUrls();
        saveAd("loans,test", -1, "http://loans.test/");
        root().node("ads/loans,test").put("url", "www.Loans.test/apply");
        saveAd("good,test", 1, "http://good.test/");
        start();
        click(frame, "MFA list");
        Dialog list = dialog("MFA List");
        assertEquals("loans.test\n", find(list, JTextArea.class).get(0).getText());
        click(list, "Copy to clipboard");
        assertEquals("loans.test\n", clipboard());
        click(list, "Close");
        // Closing the list brings up a Donate? prompt, answered No.
        answer("Donate?", "No");
    }

    @Test
    void deleteAllRemovesEveryAd() throws Exception {
        saveUrls();
        saveAd("shop,test", 0, "http://shop.test/");
        saveAd("bad,test", -1, "http://bad.test/");
        start();
        // A menu's items sit in its popup menu, which button() searches when given a JMenu.
        click(frame.getJMenuBar().getMenu(0), "Delete all ads");
        answer("Delete All", "Yes");
        assertEquals(0, root().node("ads").childrenNames().length);
        click(frame, "Refresh");
        assertEquals(List.of(0, 0, 0), List.of(cards(0).size(), cards(1).size(), cards(2).size()));
    }

    @Test
    void aboutShowsTheVersion() throws Exception {
        saveUrls();
        start();
        click(frame.getJMenuBar().getMenu(1), "About...");
        Dialog about = dialog("About...");
        assertTrue(find(about, JOptionPane.class).get(0).getMessage().toString().startsWith("MFA Killer v0.92\n"));
        click(about, "OK");
    }

    private static Preferences root() {
        // The tests seed and inspect this absolute user node, and every assertion relies on the
        // frame using the same one.
        return Preferences.userRoot().node("/com/dormezo/mfakiller");
    }

    private void start() throws Exception {
        // main returns before the window is shown, so the frame is polled for.
        MFAKillerFrame.main(new String[0]);
        waitFor(() -> findFrame() != null);
        frame = findFrame();
        // Waiting on an empty task drains events already queued, so startup work posted to the
        // event thread is done before any assertion.
        EventQueue.invokeAndWait(() -> { });
    }

    private SingleAd startWithOneAd(String href) throws Exception {
        saveUrls();
        saveAd("shop,test", 0, href);
        start();
        // The one saved ad has status 0, so it is the only card in the first tab.
        return cards(0).get(0);
    }

    private static MFAKillerFrame findFrame() {
        for (Frame f : Frame.getFrames()) {
            // isShowing skips frames disposed by earlier tests, which Frame.getFrames can still
            // return.
            if (f instanceof MFAKillerFrame && f.isShowing()) {
                return (MFAKillerFrame) f;
            }
        }
        return null;
    }

    private static void saveUrls() throws Exception {
        root().node("urls").put("http://mysite.example/page-one", "US");
        root().node("urls").put("http://mysite.example/page-two", "US");
        // Only the first call starts the server; later calls only write the two URLs.
        if (adServer == null) {
            int port;
            // Binding port 0 makes the system choose a free port; the socket closes right away so
            // the child process can bind that port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // Launches the server source file with this test's own JDK; the relative path needs
            // the project root as the working directory, and inheritIO sends its output to the
            // test console.
            adServer = new ProcessBuilder(java, "stubs/AdServer.java", String.valueOf(port)).inheritIO().start();
            // Polls until the server accepts a connection, so no request goes out before it
            // listens.
            waitFor(() -> {
                try (Socket s = new Socket("localhost", port)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            // These properties route the app's plain-HTTP ad requests to the local server without
            // changing their URLs.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    private static void saveAd(String domain, int status, String href) {
        Preferences ad = root().node("ads/" + domain);
        ad.putInt("status", status);
        ad.put("title", "Title of " + domain);
        ad.put("line1", "Line one");
        ad.put("line2", "Line two");
        // The visible url is derived from the key, e.g. "shop,test" gives "shop.test".
        ad.put("url", domain.replace(',', '.'));
        ad.put("href", href);
    }

    private void getAds() throws Exception {
        click(frame, "Get ads");
        // The click returns with the progress dialog shown, or already closed
        waitFor(() -> List.of(Window.getWindows()).stream()
                .noneMatch(w -> w.isShowing() && w instanceof Dialog && "Please wait...".equals(((Dialog) w).getTitle())));
        // Drains events still queued after the progress dialog closes, so the new cards exist
        // before they are counted.
        EventQueue.invokeAndWait(() -> { });
    }

    private Dialog options() throws Exception {
        click(frame.getJMenuBar().getMenu(0), "Options...");
        return dialog("MFA Killer Options");
    }

    private void addUrl(Dialog urls, String url) throws Exception {
        click(urls, "Add...");
        Dialog input = dialog("Input");
        EventQueue.invokeAndWait(() -> find(input, JTextField.class).get(0).setText(url));
        click(input, "OK");
    }

    private List<SingleAd> cards(int tab) {
        // Tab 0 is Unapproved, 1 is OK and 2 is MFA, in the order checked at startup.
        return find(find(frame, JTabbedPane.class).get(0).getComponentAt(tab), SingleAd.class);
    }

    // Presses the button on the event thread without waiting, since it may open a modal dialog
    private static void click(Container root, String text) throws Exception {
        AbstractButton button = button(root, text);
        EventQueue.invokeLater(button::doClick);
        // If the click opens a modal dialog, its nested event loop still runs this empty task, so
        // the call returns with the dialog showing.
        EventQueue.invokeAndWait(() -> { });
    }

    private static void answer(String title, String button) throws Exception {
        click(dialog(title), button);
    }

    private static AbstractButton button(Container root, String text) {
        Container menu = root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getPopupMenu() : root;
        // Takes the first button with exactly this text; orElseThrow fails the test at once if
        // there is none.
        return find(menu, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    private static Dialog dialog(String title) throws Exception {
        // A one-element array lets the lambda pass its result out.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    found[0] = (Dialog) w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /**
     * Depth-first search that lists a parent before its children and includes the root itself.
     */
    private static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 200 polls 50 ms apart, about ten seconds, stopping as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checks once more so that a condition met on the last poll still passes and a timeout
        // fails with a message.
        assertTrue(condition.getAsBoolean(), "timed out");
    }
}
