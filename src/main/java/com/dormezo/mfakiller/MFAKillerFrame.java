/*
 * Runs a Swing window that gathers ads shown for a user-chosen list of page URLs, keeps one record
 * per advertiser domain in the user Preferences tree, and sorts those records into Unapproved, OK
 * and MFA tabs. The URL dialog edits the keys of the urls node, and Get ads runs fetch() on a
 * worker thread behind a modal progress dialog. fetch() requests each URL's ads as XML, parses
 * them, and creates or touches one child node per domain under the ads node. Refresh rebuilds the
 * three tabs from the ads node by each record's status, and the MFA list prints the domains whose
 * status is -1. The geo-targeting and ads-per-URL settings sit on the parent node and are read
 * again at the start of every fetch.
 */
package com.dormezo.mfakiller;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps every widget as a field and routes each user action through a handler method; the
 * Preferences tree is the only state that lasts between runs, so the tabs are filled from it
 * rather than from earlier widget contents.
 */
public class MFAKillerFrame extends javax.swing.JFrame {

    // Country code and display name; index 0 disables geo-targeting
    private String[][] geo = new String[][]{{"", "Disabled"}, {"AR", "Argentina"}, {"AU", "Australia"}, {"AT", "Austria"},
        {"BY", "Belarus"}, {"BE", "Belgium"}, {"BR", "Brazil"}, {"BG", "Bulgaria"}, {"CA", "Canada"}, {"CL", "Chile"}, {"CN", "China"}, {"CO", "Colombia"},
        {"CR", "Costa Rica"}, {"HR", "Croatia"}, {"CZ", "Czech Republic"}, {"DK", "Denmark"}, {"DO", "Dominican Republic"}, {"EG", "Egypt"}, {"EE", "Estonia"},
        {"FI", "Finland"}, {"FR", "France"}, {"DE", "Germany"}, {"GR", "Greece"}, {"HK", "Hong Kong"}, {"HU", "Hungary"}, {"IN", "India"}, {"ID", "Indonesia"},
        {"IE", "Ireland"}, {"IL", "Israel"}, {"IT", "Italy"}, {"JP", "Japan"}, {"LV", "Latvia"}, {"LT", "Lithuania"}, {"MY", "Malaysia"},
        {"MX", "Mexico"}, {"MA", "Morocco"}, {"NL", "Netherlands"}, {"NZ", "New Zealand"}, {"NG", "Nigeria"}, {"NO", "Norway"}, {"PK", "Pakistan"},
        {"PE", "Peru"}, {"PH", "Philippines"}, {"PL", "Poland"}, {"PT", "Portugal"}, {"PR", "Puerto Rico"}, {"RO", "Romania"}, {"RU", "Russian Federation"},
        {"SA", "Saudi Arabia"}, {"CS", "Serbia and Montenegro"}, {"SG", "Singapore"}, {"SK", "Slovakia"}, {"SI", "Slovenia"}, {"ZA", "South Africa"},
        {"KR", "South Korea"}, {"ES", "Spain"}, {"SE", "Sweden"}, {"CH", "Switzerland"}, {"TW", "Taiwan"}, {"TH", "Thailand"}, {"TN", "Tunisia"},
        {"TR", "Turkey"}, {"UA", "Ukraine"}, {"AE", "United Arab Emirates"}, {"GB", "United Kingdom"}, {"US", "United States"}, {"UY", "Uruguay"},
        {"VE", "Venezuela"}, {"VN", "Vietnam"}};

    /**
     * Builds the widgets, centres the frame on screen and fills the tabs from stored ads before
     * the window is shown, so ads saved in earlier runs appear at once.
     */
    public MFAKillerFrame() {
        initComponents();
        // A null argument centres the window on the screen rather than on another component.
        this.setLocationRelativeTo(null);
        // Called directly with a null event; the refresh handler never reads its event, so this is
        // the same as pressing Refresh.
        jButtonRefreshActionPerformed(null);
    }

    /**
     * Runs on the worker thread started by Get ads, so it touches widgets only through
     * EventQueue.invokeLater; Preferences calls are made straight from this thread. Each URL gets
     * one HTTP request, and each AD element in the reply becomes or refreshes the record for its
     * domain.
     */
    private void fetch() {
        String[] urls = null;
        NodeList nodes = null;
        Document xmldom = null;
        try {
            // The URLs are the keys of the urls node; their values are not read here.
            urls = Preferences.userRoot().node("/com/dormezo/mfakiller/urls").keys();
        } catch (BackingStoreException ex) {
            System.err.println(ex);
        }
        Preferences settings = Preferences.userRoot().node("/com/dormezo/mfakiller");
        // Index into geo, matching the options combo box index; the default 65 selects {"US",
        // "United States"}, and 0 sends an empty country code.
        int geot = settings.getInt("geotargeting", 65);
        // The default of 20 equals the spinner's upper bound in the options dialog.
        int numads = settings.getInt("numads", 20);
        Preferences ads = Preferences.userRoot().node("/com/dormezo/mfakiller/ads");
        for (int i = 0; i < urls.length; i++) {
            // Copied into final locals because the anonymous Runnable below can capture only final
            // variables.
            final int fetched = i;
            final int total = urls.length;
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Shows the count of URLs done before this one, so with 3 URLs the bar reads
                    // 0, 1 and 2 of 3; the dialog is hidden before it would show 3 of 3.
                    jProgressBarFetching.setMaximum(total);
                    jProgressBarFetching.setValue(fetched);
                    jProgressBarFetching.setString(fetched + " of " + total);
                }
            });
            // Reset on each pass so a failed request for this URL is not mistaken for the previous
            // URL's document.
            xmldom = null;
            try {
                // A new factory and builder per URL, so no parser state is carried from one
                // response to the next.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Makes the parser reject any document that contains a DOCTYPE; the request asks
                // for output without one. If the parser does not support this feature, setFeature
                // throws ParserConfigurationException, which is printed below and the URL is
                // skipped.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                // The query sends the ad count from settings, test mode, the country code from geo
                // (empty when Disabled), and the page URL encoded as UTF-8; openStream performs
                // the GET and the builder parses the body.
                xmldom = factory.newDocumentBuilder().parse(
                        new URL("http://pagead2.googlesyndication.com/pagead/ads?client=pub-0000000000000000&output=xml_no_dtd&num_ads=" + numads + "&adtest=on&gl=" + geo[geot][0] + "&url=" + URLEncoder.encode(urls[i], "utf-8")).openStream()
                        );
            } catch (ParserConfigurationException ex) {
                System.err.println(ex);
            } catch (IOException ex) {
                System.err.println(ex);
            } catch (SAXException ex) {
                System.err.println(ex);
            }
            // Any configuration, network or parse failure leaves the document null, so that URL
            // adds no records and the loop goes on to the next URL.
            if (xmldom == null) {
                continue;
            }
            // Each AD element is one ad; its visible_url and url attributes and its child elements
            // supply the record.
            nodes = xmldom.getElementsByTagName("AD");
            int len = nodes.getLength();
            for (int j = 0; j < len; j++) {
                Node node = nodes.item(j);
                NodeList children = node.getChildNodes();
                String url = node.getAttributes().getNamedItem("visible_url").getNodeValue().toLowerCase();
                if (url.startsWith("www.")) {
                    url = url.substring(4);
                }
                // Only a slash after the first character cuts the string; with k equal to 0 or -1
                // the whole string is kept.
                int k = url.indexOf('/');
                if (k > 0) {
                    url = url.substring(0, k);
                }
                // The domain, with dots replaced by commas, is the ad's node name
                url = url.replace('.', ',');
                try {
                    // The domain is the key: the first ad seen for a domain creates its record,
                    // and later ads from the same domain, in this run or a later one, only refresh
                    // its timestamp, so a status the user has set is kept.
                    if (!ads.nodeExists(url)) {
                        // The url attribute is the click link; when it carries an adurl parameter,
                        // only that parameter's value is kept as the landing address.
                        String href = node.getAttributes().getNamedItem("url").getNodeValue();
                        k = href.indexOf("adurl=");
                        if (k >= 0) {
                            int end = href.indexOf('&', k);
                            href = href.substring(k + 6, end < 0 ? href.length() : end);
                            try {
                                // On an encoding error the still-encoded value is stored.
                                href = URLDecoder.decode(href, "utf-8");
                            } catch (UnsupportedEncodingException ex) {
                                System.err.println(ex);
                            }
                        }
                        // node() creates the child when it does not exist; the new record starts
                        // at status 0, which the refresh handler puts on the Unapproved tab.
                        Preferences adprefs = ads.node(url);
                        adprefs.putInt("status", 0);
                        adprefs.putLong("timestamp", System.currentTimeMillis());
                        // Odd child indexes skip the whitespace text nodes that DOM keeps between
                        // indented elements, so indexes 1, 3 and 5 are the first three child
                        // elements; this relies on the reply being laid out with whitespace
                        // between them.
                        adprefs.put("title", children.item(1).getTextContent());
                        adprefs.put("line1", children.item(3).getTextContent());
                        adprefs.put("line2", children.item(5).getTextContent());
                        // Stores the visible URL as sent, with original case, www prefix and path;
                        // the MFA list strips these again when it prints.
                        adprefs.put("url", node.getAttributes().getNamedItem("visible_url").getNodeValue());
                        adprefs.put("href", href);
                    } else {
                        // Only the timestamp changes, so the title, lines, link and status
                        // recorded the first time stay as they were.
                        ads.node(url).putLong("timestamp", System.currentTimeMillis());
                    }
                } catch (BackingStoreException ex) {
                    System.err.println(ex);
                }
            }
        }
        // On the event thread, which runs it only once the modal dialog is shown
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Hiding the modal dialog ends the blocking setVisible(true) call in the Get ads
                // handler; the refresh that follows puts the new records on the tabs.
                jDialogFetching.setVisible(false);
                jButtonRefreshActionPerformed(null);
            }
        });
    }

    /**
     * Creates and lays out the main frame and its four modal dialogs (URLs, progress, MFA list,
     * options) and wires each button and menu item to its handler; it runs once, from the
     * constructor.
     */
    private void initComponents() {

        jDialogURLs = new javax.swing.JDialog();
        jScrollPane1 = new javax.swing.JScrollPane();
        jListURLs = new javax.swing.JList();
        jButtonAddURL = new javax.swing.JButton();
        jButtonDelURL = new javax.swing.JButton();
        jButtonCloseURL = new javax.swing.JButton();
        jDialogFetching = new javax.swing.JDialog();
        jLabel1 = new javax.swing.JLabel();
        jProgressBarFetching = new javax.swing.JProgressBar();
        jDialogMFAList = new javax.swing.JDialog();
        jScrollPaneMFAList = new javax.swing.JScrollPane();
        jTextAreaMFAList = new javax.swing.JTextArea();
        jButtonCloseMFAList = new javax.swing.JButton();
        jButtonMFAListCopy = new javax.swing.JButton();
        jDialogOptions = new javax.swing.JDialog();
        jLabel2 = new javax.swing.JLabel();
        jComboBoxOptionsGeo = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        jSpinnerOptionsAdsPerURL = new javax.swing.JSpinner();
        jButtonOptionsOK = new javax.swing.JButton();
        jButtonOptionsCancel = new javax.swing.JButton();
        jToolBar1 = new javax.swing.JToolBar();
        jButtonURLs = new javax.swing.JButton();
        jButtonGetAds = new javax.swing.JButton();
        jButtonRefresh = new javax.swing.JButton();
        jButtonMFAList = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanelUnapproved = new javax.swing.JPanel();
        jScrollPaneUnapproved = new javax.swing.JScrollPane();
        jPanelUnapprovedAds = new JPanelScrollable();
        jPanelOK = new javax.swing.JPanel();
        jScrollPaneOK = new javax.swing.JScrollPane();
        jPanelOKAds = new JPanelScrollable();
        jPanelMFA = new javax.swing.JPanel();
        jScrollPaneMFA = new javax.swing.JScrollPane();
        jPanelMFAAds = new JPanelScrollable();
        jLabelStatus = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenuFile = new javax.swing.JMenu();
        jMenuItemOptions = new javax.swing.JMenuItem();
        jMenuItemClearAll = new javax.swing.JMenuItem();
        jMenuHelp = new javax.swing.JMenu();
        jMenuItemHelp = new javax.swing.JMenuItem();
        jMenuItemAbout = new javax.swing.JMenuItem();

        jDialogURLs.setTitle("Manage URLs");
        // Modal, so setVisible(true) in the URLs handler returns only after the dialog is closed.
        jDialogURLs.setModal(true);

        jListURLs.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jListURLs);

        jButtonAddURL.setText("Add...");
        jButtonAddURL.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddURLActionPerformed(evt);
            }
        });

        jButtonDelURL.setText("Remove");
        jButtonDelURL.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDelURLActionPerformed(evt);
            }
        });

        jButtonCloseURL.setText("Close");
        jButtonCloseURL.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseURLActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jDialogURLsLayout = new javax.swing.GroupLayout(jDialogURLs.getContentPane());
        jDialogURLs.getContentPane().setLayout(jDialogURLsLayout);
        jDialogURLsLayout.setHorizontalGroup(
            jDialogURLsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jDialogURLsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jDialogURLsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jButtonDelURL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonAddURL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonCloseURL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jDialogURLsLayout.setVerticalGroup(
            jDialogURLsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jDialogURLsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDialogURLsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jDialogURLsLayout.createSequentialGroup()
                        .addComponent(jButtonAddURL)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDelURL)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 174, Short.MAX_VALUE)
                        .addComponent(jButtonCloseURL)))
                .addContainerGap())
        );

        jDialogFetching.setTitle("Please wait...");
        // Modal, so the Get ads handler stays blocked in setVisible(true) while events, including
        // progress updates from the worker, keep being dispatched.
        jDialogFetching.setModal(true);
        jDialogFetching.setResizable(false);

        jLabel1.setText("Fetching ads, please wait...");

        jProgressBarFetching.setStringPainted(true);

        javax.swing.GroupLayout jDialogFetchingLayout = new javax.swing.GroupLayout(jDialogFetching.getContentPane());
        jDialogFetching.getContentPane().setLayout(jDialogFetchingLayout);
        jDialogFetchingLayout.setHorizontalGroup(
            jDialogFetchingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialogFetchingLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDialogFetchingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jProgressBarFetching, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jDialogFetchingLayout.setVerticalGroup(
            jDialogFetchingLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialogFetchingLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jProgressBarFetching, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jDialogMFAList.setTitle("MFA List");
        jDialogMFAList.setModal(true);

        jTextAreaMFAList.setEditable(false);
        // Shares the button font so the domain list is not shown in the text area's own font.
        jTextAreaMFAList.setFont(jButtonCloseMFAList.getFont());
        jScrollPaneMFAList.setViewportView(jTextAreaMFAList);

        jButtonCloseMFAList.setText("Close");
        jButtonCloseMFAList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseMFAListActionPerformed(evt);
            }
        });

        jButtonMFAListCopy.setText("Copy to clipboard");
        jButtonMFAListCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMFAListCopyActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jDialogMFAListLayout = new javax.swing.GroupLayout(jDialogMFAList.getContentPane());
        jDialogMFAList.getContentPane().setLayout(jDialogMFAListLayout);
        jDialogMFAListLayout.setHorizontalGroup(
            jDialogMFAListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jDialogMFAListLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDialogMFAListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPaneMFAList, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                    .addGroup(jDialogMFAListLayout.createSequentialGroup()
                        .addComponent(jButtonMFAListCopy)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCloseMFAList)))
                .addContainerGap())
        );
        jDialogMFAListLayout.setVerticalGroup(
            jDialogMFAListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jDialogMFAListLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneMFAList, javax.swing.GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jDialogMFAListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonCloseMFAList)
                    .addComponent(jButtonMFAListCopy))
                .addContainerGap())
        );

        jDialogOptions.setTitle("MFA Killer Options");
        jDialogOptions.setModal(true);

        jLabel2.setText("Geo-Targeting:");

        jLabel3.setText("Fetch ads per URL:");

        // Starts at 20 and allows whole numbers from 1 to 20; the handler for opening the options
        // dialog then sets the stored value.
        jSpinnerOptionsAdsPerURL.setModel(new javax.swing.SpinnerNumberModel(20, 1, 20, 1));

        jButtonOptionsOK.setText("OK");
        jButtonOptionsOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOptionsOKActionPerformed(evt);
            }
        });

        jButtonOptionsCancel.setText("Cancel");
        jButtonOptionsCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOptionsCancelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jDialogOptionsLayout = new javax.swing.GroupLayout(jDialogOptions.getContentPane());
        jDialogOptions.getContentPane().setLayout(jDialogOptionsLayout);
        jDialogOptionsLayout.setHorizontalGroup(
            jDialogOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialogOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDialogOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jDialogOptionsLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxOptionsGeo, 0, 280, Short.MAX_VALUE))
                    .addGroup(jDialogOptionsLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerOptionsAdsPerURL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jDialogOptionsLayout.createSequentialGroup()
                .addContainerGap(312, Short.MAX_VALUE)
                .addComponent(jButtonOptionsOK)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonOptionsCancel)
                .addContainerGap())
        );
        jDialogOptionsLayout.setVerticalGroup(
            jDialogOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialogOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDialogOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jComboBoxOptionsGeo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jDialogOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jSpinnerOptionsAdsPerURL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                .addGroup(jDialogOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOptionsCancel)
                    .addComponent(jButtonOptionsOK))
                .addContainerGap())
        );

        // Closing the main window ends the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("MFA Killer");
        // Loads the window icon through the system class loader, so the PNG must be on the
        // classpath at that path.
        setIconImage(new javax.swing.ImageIcon(ClassLoader.getSystemResource("com/dormezo/mfakiller/mfakiller-16.png")).getImage());
        // On first display the window checks whether any URLs are stored; see formWindowOpened.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jToolBar1.setFloatable(false);

        jButtonURLs.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dormezo/mfakiller/link_edit.png")));
        jButtonURLs.setText("URLs");
        jButtonURLs.setFocusable(false);
        jButtonURLs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonURLsActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonURLs);

        jButtonGetAds.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dormezo/mfakiller/server_go.png")));
        jButtonGetAds.setText("Get ads");
        jButtonGetAds.setFocusable(false);
        jButtonGetAds.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonGetAdsActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonGetAds);

        jButtonRefresh.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dormezo/mfakiller/page_refresh.png")));
        jButtonRefresh.setText("Refresh");
        jButtonRefresh.setFocusable(false);
        jButtonRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRefreshActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonRefresh);

        jButtonMFAList.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dormezo/mfakiller/text_align_justify.png")));
        jButtonMFAList.setText("MFA list");
        jButtonMFAList.setFocusable(false);
        jButtonMFAList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMFAListActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonMFAList);

        jPanelUnapproved.setOpaque(false);

        // Horizontal scrolling is turned off and vertical scrolling is always on, so the ad panel
        // is held to the visible width and grows downward.
        jScrollPaneUnapproved.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneUnapproved.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Each arrow click on the scroll bar moves 10 pixels.
        jScrollPaneUnapproved.getVerticalScrollBar().setUnitIncrement(10);

        // Ads are laid out left to right and wrap into new rows; the same setup is used for the OK
        // and MFA panels below.
        jPanelUnapprovedAds.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        jScrollPaneUnapproved.setViewportView(jPanelUnapprovedAds);

        javax.swing.GroupLayout jPanelUnapprovedLayout = new javax.swing.GroupLayout(jPanelUnapproved);
        jPanelUnapproved.setLayout(jPanelUnapprovedLayout);
        jPanelUnapprovedLayout.setHorizontalGroup(
            jPanelUnapprovedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelUnapprovedLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneUnapproved, javax.swing.GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelUnapprovedLayout.setVerticalGroup(
            jPanelUnapprovedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelUnapprovedLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneUnapproved, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Unapproved", jPanelUnapproved);
        // Icons are set by tab position, so the order of addTab calls must match indexes 0, 1 and
        // 2.
        jTabbedPane1.setIconAt(0, new javax.swing.ImageIcon(getClass().getResource("/com/dormezo/mfakiller/new.png")));

        jPanelOK.setOpaque(false);

        jScrollPaneOK.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneOK.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPaneOK.getVerticalScrollBar().setUnitIncrement(10);

        jPanelOKAds.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        jScrollPaneOK.setViewportView(jPanelOKAds);

        javax.swing.GroupLayout jPanelOKLayout = new javax.swing.GroupLayout(jPanelOK);
        jPanelOK.setLayout(jPanelOKLayout);
        jPanelOKLayout.setHorizontalGroup(
            jPanelOKLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOKLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneOK, javax.swing.GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelOKLayout.setVerticalGroup(
            jPanelOKLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOKLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneOK, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("OK", jPanelOK);
        jTabbedPane1.setIconAt(1, new javax.swing.ImageIcon(getClass().getResource("/com/dormezo/mfakiller/tick.png")));

        jPanelMFA.setOpaque(false);

        jScrollPaneMFA.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneMFA.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPaneMFA.getVerticalScrollBar().setUnitIncrement(10);

        jPanelMFAAds.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        jScrollPaneMFA.setViewportView(jPanelMFAAds);

        javax.swing.GroupLayout jPanelMFALayout = new javax.swing.GroupLayout(jPanelMFA);
        jPanelMFA.setLayout(jPanelMFALayout);
        jPanelMFALayout.setHorizontalGroup(
            jPanelMFALayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMFALayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneMFA, javax.swing.GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelMFALayout.setVerticalGroup(
            jPanelMFALayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMFALayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneMFA, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("MFA", jPanelMFA);
        jTabbedPane1.setIconAt(2, new javax.swing.ImageIcon(getClass().getResource("/com/dormezo/mfakiller/cross.png")));

        // A single space keeps the label's height in the layout while no status text is shown.
        jLabelStatus.setText(" ");
        jLabelStatus.setBorder(null);

        jMenuFile.setMnemonic('F');
        jMenuFile.setText("File");

        jMenuItemOptions.setMnemonic('O');
        jMenuItemOptions.setText("Options...");
        jMenuItemOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemOptionsActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemOptions);

        jMenuItemClearAll.setMnemonic('D');
        jMenuItemClearAll.setText("Delete all ads");
        jMenuItemClearAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemClearAllActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemClearAll);

        jMenuBar1.add(jMenuFile);

        jMenuHelp.setMnemonic('H');
        jMenuHelp.setText("Help");

        // F1 opens the online help without opening the menu.
        jMenuItemHelp.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        jMenuItemHelp.setMnemonic('h');
        jMenuItemHelp.setText("Online help");
        jMenuItemHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemHelpActionPerformed(evt);
            }
        });
        jMenuHelp.add(jMenuItemHelp);

        jMenuItemAbout.setMnemonic('A');
        jMenuItemAbout.setText("About...");
        jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });
        jMenuHelp.add(jMenuItemAbout);

        jMenuBar1.add(jMenuHelp);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jTabbedPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                    .addComponent(jToolBar1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                    .addComponent(jLabelStatus, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 677, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelStatus)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes given above; the constructor centres it after
        // this.
        pack();
    }

    /**
     * The dialog is packed and placed before the worker starts, and the worker is started before
     * the blocking modal setVisible(true), so fetch() runs while the dialog is up and its final
     * invokeLater hides it again.
     */
    private void jButtonGetAdsActionPerformed(java.awt.event.ActionEvent evt) {
        jDialogFetching.pack();
        jDialogFetching.setLocationRelativeTo(this);
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        fetch();
                    }
                }).start();
        jDialogFetching.setVisible(true);
    }

    /**
     * Clears all three tab panels and rebuilds them from the ads node: one SingleAd per child
     * node, named by its comma-joined domain and put on a tab by status. Missing fields read as
     * empty strings and a missing status as 0, so records appear on Unapproved by default.
     */
    private void jButtonRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        jPanelUnapprovedAds.removeAll();
        jPanelOKAds.removeAll();
        jPanelMFAAds.removeAll();
        Preferences ads = Preferences.userRoot().node("/com/dormezo/mfakiller/ads");
        try {
            // childrenNames lists only the direct children of the ads node, one per domain.
            String[] domains = ads.childrenNames();
            for (int i = 0; i < domains.length; i++) {
                Preferences adprefs = ads.node(domains[i]);
                int status = adprefs.getInt("status", 0);
                SingleAd oneAd = new SingleAd(domains[i], adprefs.get("title", ""), adprefs.get("line1", ""), adprefs.get("line2", ""), adprefs.get("url", ""), adprefs.get("href", ""), status);
                // Each ad is given the shared status label to write to.
                oneAd.setStatusBar(jLabelStatus);
                // Status -1 goes to MFA, 0 to Unapproved and 1 to OK; a record with any other
                // status appears on no tab.
                switch (status) {
                    case -1:
                        jPanelMFAAds.add(oneAd);
                        break;
                    case 0:
                        jPanelUnapprovedAds.add(oneAd);
                        break;
                    case 1:
                        jPanelOKAds.add(oneAd);
                        break;
                }
            }
        } catch (BackingStoreException ex) {
            System.err.println(ex);
        }
        // After removeAll and add, revalidate and repaint make the scroll panes and panels lay out
        // and draw their new contents, not the old ones.
        jScrollPaneUnapproved.revalidate();
        jScrollPaneUnapproved.repaint();
        jPanelUnapprovedAds.validate();
        jPanelUnapprovedAds.repaint();
        jScrollPaneOK.revalidate();
        jScrollPaneOK.repaint();
        jPanelOKAds.validate();
        jPanelOKAds.repaint();
        jScrollPaneMFA.revalidate();
        jScrollPaneMFA.repaint();
        jPanelMFAAds.validate();
        jPanelMFAAds.repaint();
    }

    /**
     * Reloads the list from the stored keys each time the dialog opens, so it shows what is
     * stored, not what was shown last time.
     */
    private void jButtonURLsActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            jListURLs.setListData(Preferences.userRoot().node("/com/dormezo/mfakiller/urls").keys());
        } catch (BackingStoreException ex) {
            System.err.println(ex);
        }
        jDialogURLs.pack();
        // Enter closes the dialog.
        jDialogURLs.getRootPane().setDefaultButton(jButtonCloseURL);
        jDialogURLs.setLocationRelativeTo(this);
        jDialogURLs.setVisible(true);
    }

    /**
     * Stores the typed text as a key of the urls node with the value "US"; fetch reads only the
     * keys. Adding the same text again overwrites the same key, so the list has no duplicates.
     */
    private void jButtonAddURLActionPerformed(java.awt.event.ActionEvent evt) {
        String s = JOptionPane.showInputDialog("Input URL:", "http://");
        // Null means the input dialog was cancelled.
        if (s == null) {
            return;
        }
        if (s.length() > 10) {
            Preferences urls = Preferences.userRoot().node("/com/dormezo/mfakiller/urls");
            urls.put(s, "US");
            try {
                jListURLs.setListData(urls.keys());
            } catch (BackingStoreException ex) {
                System.err.println(ex);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Invalid URL", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jButtonDelURLActionPerformed(java.awt.event.ActionEvent evt) {
        // The list allows a single selection, so at most one URL is removed; null means nothing is
        // selected.
        String url = (String) jListURLs.getSelectedValue();
        if (url != null) {
            Preferences urls = Preferences.userRoot().node("/com/dormezo/mfakiller/urls");
            urls.remove(url);
            try {
                jListURLs.setListData(urls.keys());
            } catch (BackingStoreException ex) {
                System.err.println(ex);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Choose URL to remove", "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void jButtonCloseURLActionPerformed(java.awt.event.ActionEvent evt) {
        jDialogURLs.setVisible(false);
    }

    /**
     * Collects the stored url of every record with status -1, cuts each down to a bare lowercase
     * domain the same way fetch() does, and shows one per line. Because the dialog is modal, the
     * question about opening the donation page is asked only after it closes.
     */
    private void jButtonMFAListActionPerformed(java.awt.event.ActionEvent evt) {
        String list = "";
        Preferences ads = Preferences.userRoot().node("/com/dormezo/mfakiller/ads");
        try {
            String[] domains = ads.childrenNames();
            for (int i = 0; i < domains.length; i++) {
                Preferences adprefs = ads.node(domains[i]);
                if (adprefs.getInt("status", 0) == -1) {
                    String url = adprefs.get("url", "").toLowerCase();
                    if (url.startsWith("www.")) {
                        url = url.substring(4);
                    }
                    int k = url.indexOf('/');
                    if (k > 0) {
                        url = url.substring(0, k);
                    }
                    // Each domain ends with a newline, so the text ends with one as well and is
                    // empty when no record has status -1.
                    list = list.concat(url + "\n");
                }
            }
        } catch (BackingStoreException ex) {
            System.err.println(ex);
        }
        jTextAreaMFAList.setText(list);
        jDialogMFAList.pack();
        // Enter closes the dialog.
        jDialogMFAList.getRootPane().setDefaultButton(jButtonCloseMFAList);
        jDialogMFAList.setLocationRelativeTo(this);
        jDialogMFAList.setVisible(true);
        if (JOptionPane.showConfirmDialog(this, "If our software have helped to earn money, please,\ndonate any amount you deem fair. Open a donate form?", "Donate?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                // Any failure to open the browser, including an unsupported desktop or a bad URI,
                // is printed and otherwise ignored.
                Desktop.getDesktop().browse(new URI("http://homepage.example/donate/"));
            } catch (Exception ex) {
                System.err.println(ex);
            }
        }

    }

    private void jButtonCloseMFAListActionPerformed(java.awt.event.ActionEvent evt) {
        jDialogMFAList.setVisible(false);
    }

    private void jButtonMFAListCopyActionPerformed(java.awt.event.ActionEvent evt) {
        // Puts the whole text area contents on the system clipboard as plain text; no owner is
        // registered, so no notice arrives when other content replaces it.
        getToolkit().getSystemClipboard().setContents(new StringSelection(jTextAreaMFAList.getText()), null);
    }

    private void jMenuItemHelpActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Opens the help page in the default browser; any failure is only printed.
            Desktop.getDesktop().browse(new URI("http://homepage.example/manual/"));
        } catch (Exception ex) {
            System.err.println(ex);
        }
    }

    private void jMenuItemAboutActionPerformed(java.awt.event.ActionEvent evt) {
        JOptionPane.showMessageDialog(this, "MFA Killer v0.92\nauthor.example \u00a9 2008\nIcons by famfamfam.com", "About...", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * When no URLs are stored yet, the URL dialog is opened as soon as the window appears, since
     * Get ads has nothing to request until one is added.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        try {
            if (Preferences.userRoot().node("/com/dormezo/mfakiller/urls").keys().length == 0) {
                jButtonURLsActionPerformed(null);
            }
        } catch (BackingStoreException ex) {
            System.err.println(ex);
        }
    }

    /**
     * After confirmation, removes the whole ads subtree, so every record and its status are gone
     * and the next fetch records all domains as new with status 0; the urls node and the settings
     * are not touched.
     */
    private void jMenuItemClearAllActionPerformed(java.awt.event.ActionEvent evt) {
        if (JOptionPane.showConfirmDialog(this, "ALL Ads will be deleted.\nAre you sure?", "Delete All", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                Preferences ads = Preferences.userRoot().node("/com/dormezo/mfakiller/ads");
                // removeNode also removes every domain child under ads; flush is then called on
                // the removed node to push the change to the backing store.
                ads.removeNode();
                ads.flush();
            } catch (BackingStoreException ex) {
                System.err.println(ex);
            }
        }
    }

    /**
     * Rebuilds the country list on each opening so the combo box index equals the geo index:
     * "Disabled" at 0, then each entry of geo from index 1, shown as, for example, "AR
     * (Argentina)". The stored settings are then selected, with defaults 65 (US) and 20.
     */
    private void jMenuItemOptionsActionPerformed(java.awt.event.ActionEvent evt) {
        // Without clearing first, each opening would add another full copy of the list.
        jComboBoxOptionsGeo.removeAllItems();
        jComboBoxOptionsGeo.addItem("Disabled");
        for (int i = 1; i < geo.length; i++) {
            jComboBoxOptionsGeo.addItem(geo[i][0] + " (" + geo[i][1] + ")");
        }
        Preferences prefs = Preferences.userRoot().node("/com/dormezo/mfakiller");
        jComboBoxOptionsGeo.setSelectedIndex(prefs.getInt("geotargeting", 65));
        jSpinnerOptionsAdsPerURL.setValue(prefs.getInt("numads", 20));
        jDialogOptions.pack();
        jDialogOptions.getRootPane().setDefaultButton(jButtonOptionsOK);
        jDialogOptions.setLocationRelativeTo(this);
        jDialogOptions.setVisible(true);
    }

    /**
     * Closes the dialog without saving; the next opening reloads the stored values, so edits made
     * here are lost.
     */
    private void jButtonOptionsCancelActionPerformed(java.awt.event.ActionEvent evt) {
        jDialogOptions.setVisible(false);
    }

    /**
     * Saves the selected combo index, which fetch() uses straight as an index into geo, and the
     * spinner value, which the spinner model holds between 1 and 20; the next Get ads reads both.
     */
    private void jButtonOptionsOKActionPerformed(java.awt.event.ActionEvent evt) {
        Preferences prefs = Preferences.userRoot().node("/com/dormezo/mfakiller");
        prefs.putInt("geotargeting", jComboBoxOptionsGeo.getSelectedIndex());
        // The spinner value is an Integer; its text form is parsed back to an int for putInt.
        prefs.putInt("numads", Integer.parseInt(jSpinnerOptionsAdsPerURL.getValue().toString()));
        jDialogOptions.setVisible(false);
    }

    public static void main(String args[]) {
        try {
            // Sets the system look and feel before any widget is made; if that fails, the trace is
            // printed and Swing's default look and feel is used.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The frame is built and shown on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new MFAKillerFrame().setVisible(true);
            }
        });
    }

    private javax.swing.JButton jButtonGetAds;
    private javax.swing.JButton jButtonRefresh;
    private javax.swing.JButton jButtonURLs;
    private javax.swing.JButton jButtonMFAList;
    private javax.swing.JButton jButtonAddURL;
    private javax.swing.JButton jButtonCloseMFAList;
    private javax.swing.JButton jButtonCloseURL;
    private javax.swing.JButton jButtonDelURL;
    private javax.swing.JButton jButtonMFAListCopy;
    private javax.swing.JButton jButtonOptionsCancel;
    private javax.swing.JButton jButtonOptionsOK;
    private javax.swing.JComboBox jComboBoxOptionsGeo;
    private javax.swing.JDialog jDialogFetching;
    private javax.swing.JDialog jDialogMFAList;
    private javax.swing.JDialog jDialogOptions;
    private javax.swing.JDialog jDialogURLs;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JList jListURLs;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenuFile;
    private javax.swing.JMenu jMenuHelp;
    private javax.swing.JMenuItem jMenuItemAbout;
    private javax.swing.JMenuItem jMenuItemClearAll;
    private javax.swing.JMenuItem jMenuItemHelp;
    private javax.swing.JMenuItem jMenuItemOptions;
    private javax.swing.JPanel jPanelMFA;
    private javax.swing.JPanel jPanelMFAAds;
    private javax.swing.JPanel jPanelOK;
    private javax.swing.JPanel jPanelOKAds;
    private javax.swing.JPanel jPanelUnapproved;
    private javax.swing.JPanel jPanelUnapprovedAds;
    private javax.swing.JProgressBar jProgressBarFetching;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPaneMFA;
    private javax.swing.JScrollPane jScrollPaneMFAList;
    private javax.swing.JScrollPane jScrollPaneOK;
    private javax.swing.JScrollPane jScrollPaneUnapproved;
    private javax.swing.JSpinner jSpinnerOptionsAdsPerURL;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextArea jTextAreaMFAList;
    private javax.swing.JToolBar jToolBar1;
}
