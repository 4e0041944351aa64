/*
 * Prints the test document end to end and checks the output by page count, text and pixels. Each
 * TemplatePrinter is built from the style, header, contents, footer, frame and page XML files plus
 * a DataProvider. The tests expect three pages when its "three" flag is true and two when it is
 * false. Printed output goes to a CUPS queue whose PDFs appear in a directory that is polled and
 * inspected with pdfinfo and pdftotext. The dialog test drives Swing by searching the window tree
 * for buttons and combo boxes. Tests may change the static PageLayout.pages, so an @After method
 * puts it back to -1.
 */
package de.bo.print.jpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.bo.print.te.DataProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

/**
 * prints the test document in src/test/resources/doc: to the CUPS queue PDF, whose
 * cups-pdf backend writes each job as a PDF file under ~/PDF, through the dialogs,
 * in the preview, and through PageableTemplatePrinter
 */
public class PrintingTest {

    private static final String DOC = "src/test/resources/doc/";
    /**
     * The directory where the PDF queue's jobs appear as files, compared before and after each
     * print.
     */
    private static final File PDF_DIR = new File(System.getProperty("user.home"), "PDF");

    @After
    public void resetPageCount() {
        PageLayout.pages = -1;
    }

    private static DataProvider data(boolean three) {
        DataProvider dp = new DataProvider(null);
        dp.putData("title", "Test");
        dp.putData("three", Boolean.valueOf(three));
        return dp;
    }

    private static TemplatePrinter printer(boolean three) throws Exception {
        return printer(three, "page.xml");
    }

    private static TemplatePrinter printer(boolean three, String page) throws Exception {
        return new TemplatePrinter(DOC + "styles.xml", DOC + "header.xml", DOC + "contents.xml",
                DOC + "footer.xml", new String[] {DOC + "frame.xml"}, DOC + page, data(three));
    }

    private static Set pdfs() {
        // list() returns null when the directory is missing, which counts here as no files.
        String[] names = PDF_DIR.list();
        return new HashSet(Arrays.asList(names == null ? new String[0] : names));
    }

    /**
     * waits for a PDF file that is not among the files before and returns it, or null
     */
    private static File waitForPdf(Set before, int seconds) throws Exception {
        // Polls every 250 ms, so seconds × 4 tries. For example, 60 seconds gives 240 tries.
        for (int i = 0; i < seconds * 4; i++) {
            Set now = pdfs();
            now.removeAll(before);
            if (!now.isEmpty()) {
                // If several new files appear, the file is whichever one the set's iterator gives
                // first.
                File pdf = new File(PDF_DIR, (String) now.iterator().next());
                // A file counts only once pdfinfo reports a Pages: line for it. Until then the
                // loop polls again.
                if (run("pdfinfo " + pdf).indexOf("Pages:") >= 0) {
                    return pdf;
                }
            }
            Thread.sleep(250);
        }
        return null;
    }

    private static String run(String command) throws Exception {
        Process p = Runtime.getRuntime().exec(command);
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuffer sb = new StringBuffer();
        // All of stdout is read before waitFor, so the process never waits on a full pipe that
        // nobody drains.
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line).append("\n");
        }
        p.waitFor();
        return sb.toString();
    }

    /**
     * checks that the PDF has three pages, each with its header and footer
     */
    private static void assertThreePages(File pdf) throws Exception {
        assertNotNull("no PDF in " + PDF_DIR, pdf);
        // The match includes pdfinfo's padding after the label, so the spacing in the string must
        // match exactly.
        assertTrue(run("pdfinfo " + pdf).indexOf("Pages:           3") >= 0);
        for (int i = 1; i <= 3; i++) {
            // -f and -l limit pdftotext to page i, and the trailing - sends the text to stdout.
            String text = run("pdftotext -f " + i + " -l " + i + " " + pdf + " -");
            assertTrue(text, text.indexOf("Header Test") >= 0);
            assertTrue(text, text.indexOf("Page " + i + " of 3") >= 0);
        }
    }

    @Test
    public void printToQueueSendsEveryPage() throws Exception {
        Set before = pdfs();
        TemplatePrinter printer = printer(true);
        printer.setPrintQueue("PDF");
        printer.print();
        // After a full print the page count is back at -1.
        assertEquals(-1, PageLayout.pages);
        assertThreePages(waitForPdf(before, 60));
    }

    private static Window waitForDialog(String title) throws Exception {
        // Up to 200 tries 100 ms apart, about 20 seconds in all.
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                if (windows[w].isShowing() && windows[w] instanceof Dialog
                        && title.equals(((Dialog) windows[w]).getTitle())) {
                    return windows[w];
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static Component find(Container c, Class type, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            // text is compared only when it is given, and then the component is cast to
            // AbstractButton, so a text search must ask for a button type.
            if (type.isInstance(children[i]) && (text == null || text.equals(((AbstractButton) children[i]).getText()))) {
                return children[i];
            }
            // The search goes depth-first, so the first match in component order wins.
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Window dialog, final String button) throws Exception {
        final AbstractButton b = (AbstractButton) find(dialog, AbstractButton.class, button);
        assertNotNull(button, b);
        // doClick runs on the event dispatch thread, and invokeAndWait returns only after the
        // click is handled.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * runs print() with both dialogs; the print dialog chooses the queue PDF, then prints or cancels
     */
    private static void printWithDialogs(final String printButton) throws Exception {
        final TemplatePrinter printer = printer(true);
        printer.setUsePageDialog(true);
        printer.setUsePrintDialog(true);
        // An exception thrown in the job thread is kept here and rethrown on the test thread after
        // join.
        final Exception[] failure = new Exception[1];
        // print() opens the two dialogs and waits on them, so it runs on its own thread while this
        // thread clicks through them.
        Thread job = new Thread() {
            public void run() {
                try {
                    printer.print();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        job.start();
        click(waitForDialog("Page Setup"), "OK");
        Window print = waitForDialog("Print");
        // The first combo box found in the Print dialog is taken as the printer list.
        final JComboBox printers = (JComboBox) find(print, JComboBox.class, null);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                printers.setSelectedItem("PDF");
            }
        });
        click(print, printButton);
        // Waits up to 60 seconds. A job still running afterwards fails the test.
        job.join(60000);
        assertFalse(job.isAlive());
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    @Test
    public void dialogsChooseThePrinterAndCancelPrintsNothing() throws Exception {
        // The dialog titles and button texts looked up below are English, so the default locale is
        // set before the dialogs open.
        Locale.setDefault(Locale.ENGLISH);
        Set before = pdfs();
        printWithDialogs("Print");
        assertThreePages(waitForPdf(before, 60));

        before = pdfs();
        printWithDialogs("Cancel");
        // After Cancel, no new PDF may appear within 5 seconds.
        assertEquals(null, waitForPdf(before, 5));
    }

    /**
     * opens the preview and returns its pages
     */
    private static Component[] preview(TemplatePrinter printer) throws Exception {
        printer.preview();
        assertEquals(-1, PageLayout.pages);
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isShowing() && "Preview".equals(frames[i].getTitle())) {
                // The parent of the first JLabel is taken as the panel holding one component per
                // page. The frame is disposed before returning, so the next preview lookup finds
                // only its own window.
                Component[] pages = find((JFrame) frames[i], JLabel.class, null).getParent().getComponents();
                frames[i].dispose();
                return pages;
            }
        }
        throw new AssertionError("no preview");
    }

    @Test
    public void previewShowsEveryPageInItsOrientation() throws Exception {
        Component[] pages = preview(printer(true));
        assertEquals(3, pages.length);
        // The portrait page is taller than wide. The landscape document below is wider than tall.
        assertTrue(pages[0].getHeight() > pages[0].getWidth());
        pages = preview(printer(false, "landscape.xml"));
        assertEquals(2, pages.length);
        assertTrue(pages[0].getWidth() > pages[0].getHeight());
    }

    @Test
    public void pageablePrintsTextAndPageNumbers() throws Exception {
        PageFormat format = new PageFormat();
        PageableTemplatePrinter pageable = new PageableTemplatePrinter(format);
        // /proc/self/fd lists this process's open file descriptors. An equal count before and
        // after reading shows the template files were closed.
        int openFiles = openFiles();
        pageable.setDocumentData(DOC + "styles.xml", DOC + "header.xml", DOC + "contents.xml",
                DOC + "footer.xml", new String[] {DOC + "frame.xml"}, DOC + "page.xml", data(true));
        // every template file is closed once it is read
        assertEquals(openFiles, openFiles());
        BufferedImage scratch = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        pageable.layout(scratch.createGraphics());
        // a second layout replaces the pages, here and in TemplatePrinter
        pageable.layout(scratch.createGraphics());
        // Two layouts still give three pages, not six.
        assertEquals(3, pageable.getNumberOfPages());
        TemplatePrinter printer = printer(true);
        printer.layout(scratch.createGraphics(), format);
        printer.layout(scratch.createGraphics(), format);
        assertEquals(3, printer.pages.size());

        int[][] footers = new int[3][];
        // The checked area is the imageable area inset by 20 on each side.
        int x0 = (int) format.getImageableX() + 20;
        int y0 = (int) format.getImageableY() + 20;
        int x1 = (int) (format.getImageableX() + format.getImageableWidth()) - 20;
        int y1 = (int) (format.getImageableY() + format.getImageableHeight()) - 20;
        for (int i = 0; i < 3; i++) {
            BufferedImage image = blankPage(format);
            pageable.getPrintable(i).print(image.createGraphics(), format, i);
            assertEquals(-1, PageLayout.pages);
            // text inside the frame, between header and footer
            int[] frame = image.getRGB(x0, y0 + 50, x1 - x0, y1 - y0 - 100, null, 0, x1 - x0);
            assertTrue("page " + i, countInk(frame) > 20);
            footers[i] = image.getRGB(x0, y1 - 50, x1 - x0, 50, null, 0, x1 - x0);
            assertTrue("page " + i, countInk(footers[i]) > 20);
        }
        // The footers of the first two pages differ, as their page numbers do.
        assertFalse(Arrays.equals(footers[0], footers[1]));

        // a TemplatePrinter job after it counts its own pages, and draws page 0 in its place
        BufferedImage image = blankPage(format);
        // printer(false) draws page 0 of its own two-page document. Afterwards PageLayout.pages
        // holds its count, and the top band has ink.
        printer(false).print(image.createGraphics(), format, 0);
        assertEquals(2, PageLayout.pages);
        assertTrue(countInk(image.getRGB(x0, y0, x1 - x0, 50, null, 0, x1 - x0)) > 20);
    }

    private static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    private static BufferedImage blankPage(PageFormat format) {
        // Sized to the whole page rather than the imageable area, and painted white so countInk
        // sees only what printing adds.
        BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        return image;
    }

    private static int countInk(int[] pixels) {
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != Color.white.getRGB()) {
                n++;
            }
        }
        return n;
    }
}
