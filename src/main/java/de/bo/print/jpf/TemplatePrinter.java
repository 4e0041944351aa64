/*
 * Builds a printable document from XML template files and prints it, previews it in a window, or
 * splits it into pages. The constructor reads each file, fills its macros from the DataProvider,
 * and parses the results into one PageLayout. print() hands this object to a PrinterJob, which
 * calls print(Graphics, PageFormat, int) once per page; that route goes through printOld, which
 * uses the static page count in PageLayout. layout() and printNew split the layout ahead of time
 * into a list of Page objects.
 */
package de.bo.print.jpf;

import de.bo.print.boxer.ContentMapper;
import de.bo.print.boxer.FrameMapper;
import de.bo.print.boxer.PageMapper;
import de.bo.print.boxer.StyleMapper;
import de.bo.print.te.DataProvider;
import de.bo.print.te.TemplateEngine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom.JDOMException;

public class TemplatePrinter implements Printable {
    /**
     * Root layout built by the constructor; printOld, preview and printPageLayout all start from
     * it.
     */
    private PageLayout pageLayout;
    private boolean usePageDialog;
    private boolean usePrintDialog;
    private String queueName;
    /**
     * Page objects filled by layout(), one per laid-out page, in page order.
     */
    List pages = new ArrayList();
    /**
     * Set by layout(); printNew checks it so the split into pages runs only once.
     */
    private boolean layoutDone = false;

    public TemplatePrinter(String styleXMLFileName,
                           String headerXMLFileName,
                           String contentXMLFileName,
                           String footerXMLFileName,
                           String[] framesXMLFileNames,
                           String pageXMLFileName,
                           DataProvider dp) throws FileNotFoundException, IOException, Exception {
        // The files are read and expanded in this order, and any unreadable file stops
        // construction with its exception.
        String page = expandMacros(pageXMLFileName, dp);
        String style = expandMacros(styleXMLFileName, dp);
        String content = expandMacros(contentXMLFileName, dp);
        String header = expandMacros(headerXMLFileName, dp);
        String footer = expandMacros(footerXMLFileName, dp);
        String[] frames = new String[framesXMLFileNames.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = expandMacros(framesXMLFileNames[i], dp);
        }
        // Frames keep the order of framesXMLFileNames; an empty array gives a layout with no frame
        // borders.
        pageLayout = createPageLayout(style, header, content, footer, frames, page);
    }

    public void setUsePrintDialog(boolean printDialog) {
        usePrintDialog = printDialog;
    }

    public void setUsePageDialog(boolean pageDialog) {
        usePageDialog = pageDialog;
    }

    public void setPrintQueue(String queueName) {
        this.queueName = queueName;
    }

    /**
     * Each pass wraps the current layout in a Page, lays it out into the imageable box, and goes
     * on with the rest that did not fit. The loop stops when the rest has no contents, so empty
     * content gives no pages.
     */
    public void layout(Graphics g, PageFormat pageFormat) {
        final int pageWidth = (int) pageFormat.getImageableWidth();
        final int pageHeight = (int) pageFormat.getImageableHeight();
        GeoBox box = new GeoBox(0, 0, pageWidth, pageHeight);
        PageLayout currentPage = pageLayout;
        PageLayoutInfo pl;
        // The pages of an earlier layout() are replaced.
        pages.clear();
        while (currentPage.getContents() != null && !currentPage.getContents().isEmpty()) {
            pages.add(new Page(currentPage));
            // The static PageLayout.pageIndex holds the 1-based number of the page being laid out,
            // so the second pass sets it to 2.
            PageLayout.pageIndex = pages.size();
            pl = (PageLayoutInfo) currentPage.layout((Graphics2D) g, box);
            currentPage = (PageLayout) pl.getRestLayout();
        }
        layoutDone = true;
    }

    /**
     * Uses the PageLayout-based route, which does not need layout() to have run.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        return printOld(graphics, pageFormat, pageIndex);
    }

    public int printOld(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // When the page total is unknown (pages == -1), the first request for page 0 first renders
        // pages 1, 2, ... until one returns NO_SUCH_PAGE. That call stores the count, so page 0 is
        // drawn with the total already known. They are rendered on a copy that draws nothing, so
        // page 0 shows only itself.
        if (pageIndex == 0 && PageLayout.pages == -1) {
            Graphics hidden = graphics.create();
            hidden.setClip(0, 0, 0, 0);
            for (int page = 1; print(hidden, pageFormat, page) == PAGE_EXISTS; page++) ;
        }
        // The origin is moved to the imageable area's corner, so the layout draws from 0,0 inside
        // a box of the imageable size.
        Graphics2D g2 = (Graphics2D) graphics;
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

        int pageWidth = (int) pageFormat.getImageableWidth();
        int pageHeight = (int) pageFormat.getImageableHeight();
        GeoBox box = new GeoBox(0, 0, pageWidth, pageHeight);
        // A null result means pageIndex is past the content. For a three-page document, indices 0
        // to 2 exist, index 3 returns null, and 3 is stored as the page count.
        LayoutInfo layoutInfo = pageLayout.print(g2, box, pageIndex);
        if (layoutInfo == null) {
            PageLayout.pages = pageIndex;
            return NO_SUCH_PAGE;
        } else {
            return PAGE_EXISTS;
        }
    }

    /**
     * Splits the pages on the first call with the graphics it is given, then prints the stored
     * Page for pageIndex; indices outside the list give NO_SUCH_PAGE.
     */
    public int printNew(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (!layoutDone) {
            layout(graphics, pageFormat);
        }
        Graphics2D g2 = (Graphics2D) graphics;
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

        int pageWidth = (int) pageFormat.getImageableWidth();
        int pageHeight = (int) pageFormat.getImageableHeight();
        GeoBox box = new GeoBox(0, 0, pageWidth, pageHeight);
        if (pageIndex >= 0 && pageIndex < pages.size()) {
            ((Page) pages.get(pageIndex)).print(g2, pageFormat,0);
            return PAGE_EXISTS;
        } else {
            return NO_SUCH_PAGE;
        }
    }

    private LinkedList getContents(String data, StyleMapper styleMapper) throws JDOMException {
        return new ContentMapper(new ByteArrayInputStream(data.getBytes()),
                                 styleMapper).getContent();
    }

    private PageLayout createPageLayout(
            String style,
            String header,
            String content,
            String footer,
            String[] frames,
            String page
    ) throws JDOMException {
        // The style is parsed first because the content, header, footer and page mappers need it.
        StyleMapper styleMapper = new StyleMapper(new ByteArrayInputStream(style.getBytes()));
        int n = frames.length;
        FrameBorder[] frBorders = new FrameBorder[n];
        for (int i = 0; i < n; i++) {
            FrameMapper frameMapper = new FrameMapper(new ByteArrayInputStream(frames[i].getBytes()));
            frBorders[i] = frameMapper.getFrameBorder();
        }
        PageMapper pageMapper = new PageMapper(new ByteArrayInputStream(page.getBytes()),
                                               styleMapper);

        return new PageLayout(getContents(content, styleMapper),
                              new Style("Default-Style"),
                              pageMapper.getPageHeaderHeight(),
                              getContents(header, styleMapper),
                              pageMapper.getPageFooterHeight(),
                              getContents(footer, styleMapper),
                              frBorders,
                              pageMapper.getOrientation(),
                              pageMapper.getMarginLeft(),
                              pageMapper.getMarginRight(),
                              pageMapper.getMarginTop(),
                              pageMapper.getMarginBottom());
    }


    /**
     * The file is read with the platform default charset, and each line gets a trailing newline.
     * The text is then expanded by TemplateEngine against dp, whose stored values stay in place
     * for later files.
     */
    private String expandMacros(String fileName, DataProvider dp) throws FileNotFoundException, IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        try {
            while (br.ready()) {
                sb.append(br.readLine());
                sb.append("\n");
            }
        } finally {
            br.close();
        }
        TemplateEngine te = new TemplateEngine(sb.toString());
        return te.instantiate(dp);
    }

    public void print() throws PrinterException {
        printPageLayout(pageLayout);
        // Resets the static page count, so the next job counts its pages again.
        PageLayout.pages = -1;
    }

    /**
     * Shows every page of the document in a window, drawn as print() prints it without the page
     * dialog.
     */
    public void preview() throws PrinterException {
        // Pages use the template's A4 format, so a preview never shows the page dialog.
        PageFormat pageFormat = getPageFormat(pageLayout);
        JPanel pagePanel = new JPanel(new GridLayout(0, 1, 0, 10));
        // Each page is drawn on its own white, anti-aliased image the size of the full paper. The
        // loop ends at the first index that returns NO_SUCH_PAGE, so a document with no content
        // gives an empty window.
        for (int i = 0; ; i++) {
            BufferedImage image = new BufferedImage((int) pageFormat.getWidth(),
                    (int) pageFormat.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (print(g, pageFormat, i) == NO_SUCH_PAGE) {
                break;
            }
            pagePanel.add(new JLabel(new ImageIcon(image)));
        }
        // As in print(), the next job recounts its pages.
        PageLayout.pages = -1;
        JFrame frame = new JFrame("Preview");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(pagePanel));
        frame.setSize((int) pageFormat.getWidth() + 40, 800);
        frame.setVisible(true);
    }

    /**
     * Returns the A4 format with the orientation of the page template.
     */
    private PageFormat getPageFormat(PageLayout pageLayout) {
        PageFormat pageFormat = new PageFormat();
        Paper p = new Paper();
        // Paper is 595 by 842 points; the fixed imageable area is given as x, y, width, height.
        p.setImageableArea(17, 22, 560, 797);
        p.setSize(595, 842);
        pageFormat.setPaper(p);
        pageFormat.setOrientation(pageLayout.getOrientation());
        return pageFormat;
    }

    /**
     * Returns the first service whose name equals the queue exactly, or null when none matches.
     */
    private PrintService findPrintServiceByName(String queue) {
        PrintService[] printers = PrinterJob.lookupPrintServices();
        for (int i = 0; i < printers.length; i++) {
            if (printers[i].getName().equals(queue)) {
                return printers[i];
            }
        }
        return null;
    }

    private void printPageLayout(PageLayout pageLayout) throws PrinterException {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PageFormat pageFormat;
        // With the page dialog, the user's choice replaces the template format and orientation.
        if (usePageDialog) {
            pageFormat = printerJob.pageDialog(printerJob.defaultPage());
        } else {
            pageFormat = getPageFormat(pageLayout);
        }
        printerJob.setPrintable(this, pageFormat);
        // The print dialog starts with A4 selected, and cancelling it returns without printing.
        if (usePrintDialog) {
            PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
            attributes.add(MediaSizeName.ISO_A4);
            if (!printerJob.printDialog(attributes)) {
                return;
            }
        } else {
            if (queueName != null) {
                // When the queue name matches no service, the job keeps its default service.
                PrintService printService = findPrintServiceByName(queueName);
                if (printService != null) {
                    printerJob.setPrintService(printService);
                }
            }
            printerJob.setCopies(1);
            printerJob.setJobName("Java Printing");
        }
        printerJob.print();
    }

    /**
     * Prints one laid-out page. It ignores pageIndex and always reports PAGE_EXISTS, so the caller
     * picks which Page to print.
     */
    public static class Page implements Printable {
        PageLayout page;

        public Page(PageLayout page) {
            this.page = page;
        }

        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
            Graphics2D g2 = (Graphics2D) graphics;
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

            int pageWidth = (int) pageFormat.getImageableWidth();
            int pageHeight = (int) pageFormat.getImageableHeight();
            GeoBox box = new GeoBox(0, 0, pageWidth, pageHeight);
            page.print(g2, box);
            return PAGE_EXISTS;
        }
    }
}
