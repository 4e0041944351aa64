package de.bo.print.jpf;

import de.bo.print.boxer.ContentMapper;
import de.bo.print.boxer.FrameMapper;
import de.bo.print.boxer.PageMapper;
import de.bo.print.boxer.StyleMapper;
import de.bo.print.te.DataProvider;
import de.bo.print.te.TemplateEngine;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jdom.JDOMException;

/**
 * The Pageable is used to create pages for a document. All styles, contents, and other things, needed to create the document, will be provided via
 * their XML-representation. This Pageable uses these XML-representations to simplify the creation of a document. <br><br>
 * <h1>Talks on all the files:</h1>
 * <h2>styles.xml</h2>
 *  <p>Every Style which is used in this document. All styles not defined in this file will be not available for rest of the document.</p>
 * <h2>header.xml</h2>
 *  <p>The contents, which should be printed on all pages, as header above the page's contents.</p>
 * <h2>contents.xml</h2>
 *  <p>All contents, which should be printed on all pages, above the footer's contents.</p>
 * <h2>footer.xml</h2>
 *  <p>The contents, which should be printed on all pages, as footer below the page's contents.</p>
 * <h2>frameXX.xml</h2>
 *  <p>The different frames, which should be used in the document.</p>
 * <h2>page.xml</h2>
 * <p>Information about the general page format, each page of the document will use (margins, header- and footerheight, ...).</p>
 */
public class PageableTemplatePrinter implements Pageable {
  
  /**
   * One format serves every page; getPageFormat ignores its index.
   */
  PageFormat pageFormat;
  /**
   * Set only by setDocumentData; layout() dereferences it, so calling layout() first throws
   * NullPointerException.
   */
  PageLayout pageLayout;
  
  /**
   * Filled anew by each layout(), so getNumberOfPages() is 0 and getPrintable() throws until
   * layout() has run.
   */
  List pages  = new ArrayList();
  boolean layouted = false;
  
  /** This Constructor constructs a PageableTemplatePrinter with a given pageformat
   * @param format The PageFormat which the pages should have. used for the imageable-area (the area on
   * the page, which is useable for painting)
   */
  public PageableTemplatePrinter(PageFormat format) {
    this.pageFormat = format;
  } // PageableTemplatePrinter(){
  
  /** as in JPF, the pages are laid out and created for the PageableAutoBuilder
   * This method stores the Page-objects into the variable pages
   * @param g the printer's graphics-object
   */
  public void layout(Graphics g) {
    // The int cast truncates fractional points, e.g. 451.3 becomes 451; Page.print truncates the
    // same way, so both boxes are equal.
    int pageWidth = (int)pageFormat.getImageableWidth();
    int pageHeight= (int)pageFormat.getImageableHeight();
    PageLayout currentPage = pageLayout;
    
    // The box starts at 0,0 because Page.print translates the graphics to the imageable origin
    // before printing.
    GeoBox box = new GeoBox(0, 0, pageWidth, pageHeight);
    PageLayoutInfo plInfo;
    // The pages of an earlier layout() are replaced.
    pages.clear();
    
    //Seiten erzeugen, solange noch Inhalte da sind. Layout der Seite 
    //geht bis zum ersten Platzmangel Bekomme restPageLayout
    while (currentPage.getContents()!=null && 
           !currentPage.getContents().isEmpty() ) {
      // The Page keeps the PageLayout object itself, and the layout call below is made on that
      // same object. The loop ends only when a rest layout has null or empty contents, so each
      // pass must move some content onto the current page.
      pages.add(new Page(currentPage));
      // g must be a Graphics2D and PageLayout.layout must return a PageLayoutInfo, or a
      // ClassCastException is thrown.
      plInfo = (PageLayoutInfo) currentPage.layout((Graphics2D)g, box);
      //hole RestPageLayout (für nächste Seite)
      currentPage = (PageLayout)plInfo.getRestLayout();
    } // while (rest da)
    for (int i = 0; i < pages.size(); i++) {
      ((Page) pages.get(i)).pageCount = pages.size();
    }
    
    layouted = true;
    
  } // layout(Graphics)
  
  /** To create the pageLayout from XML, it's neccessary to have to the XML-files separately. They're passed as Filenames (Strings)
   * @param styleXMLFileName the file that contains all the necessary Style-information
   * @param headerXMLFileName the file that contains all Headers of the pages
   * @param contentXMLFileName the file that contains all the contents, that should be printed on every page
   * @param footerXMLFileName the file that contains all the footers of the pages
   * @param framesXMLFileNames the array, that contains all the FrameBorders, that will/can be used inside the document
   * @param pageXMLFileName the file that contains all the page-attributes of the page (margins, pagesize, headerheight)
   * @param dp the data, which will be inserted for all the macros in the XML-files
   * @throws FileNotFoundException
   * @throws IOException
   */
  public void setDocumentData(String styleXMLFileName,
                              String headerXMLFileName,
                           String contentXMLFileName,
                           String footerXMLFileName,
                           String[] framesXMLFileNames,
                           String pageXMLFileName,
                           DataProvider dp) throws FileNotFoundException, IOException, Exception{
    // da als Parameter oben die Namen aller XML-Dateien
    // hereingegeben werden, so müssen nun jede einzelne XML-Datei
    // bearbeitet werden.
    // dies geschieht mit dem TemplateEngine, die das Macro-Expanding durchführt.
    String page = expandMacros(pageXMLFileName, dp);
    
    // Every file is read and expanded before anything is parsed, so a missing file throws before
    // pageLayout changes and the previous layout stays in place.
    String style = expandMacros(styleXMLFileName, dp);
    
    String content = expandMacros(contentXMLFileName, dp);
    String header = expandMacros(headerXMLFileName, dp);
    String footer = expandMacros(footerXMLFileName, dp);

    // es sind mehrere Frames: also jedes einzelne Framefile ansehen und frames[]
    // füllen. Ansonsten sind alle Funktionen gleich...
    String[] frames = new String[framesXMLFileNames.length];
    // frames[i] corresponds to framesXMLFileNames[i]; an empty array yields no frame borders.
    for (int i=0; i<frames.length; i++) {
      frames[i] = expandMacros(framesXMLFileNames[i], dp);
    } // for (insgesamt schleife)
    
    // The field is replaced only after all files have been read and expanded.
    pageLayout = createPageLayout(style, header, content, footer, frames, page);
    
  } // setDocumentData(6 x String, String[], DataProvider)
  
  /** expands in the given XML-representation of a document-part the macros with the given values
   * @param fileName the file the macros of which are meant to be expanded.
   * @param dp data provider with the values the different macros will be expanded with.
   * @return the parsed String, each macro replaced with the correct values
   * @throws FileNotFoundException 
   * @throws IOException 
   */
  private String expandMacros(String fileName,
                              DataProvider dp) throws FileNotFoundException, IOException {
    // Lines are joined with "\n", so any line ending becomes "\n" and the result always ends with
    // a newline.
    StringBuffer sb = new StringBuffer();
    BufferedReader br = new BufferedReader(new FileReader(fileName));
    try {
      while (br.ready()) {
        sb.append(br.readLine());
        sb.append("\n");
      } // while(nicht am Ende der Datei)
    } finally {
      // The reader is closed even when reading fails.
      br.close();
    }
    
    TemplateEngine te = new TemplateEngine(sb.toString());
    // The text handed to the XML mappers is the template output, not the raw file.
    return te.instantiate(dp);
  } // expandMacros(String, DataProvider)
  

  /** creates the necessary pageLayout, which is needed to print all the pages of the document to it
   * @param style the XML-representation of all StylePart
   * @param header the XML-representation of the header of the page
   * @param content the XML-representation of the contents of the page
   * @param footer the XML-representation of the footer of the page
   * @param frames array of XML String representations of frameBorders. these are needed when there are contents that are in other contents (for example a table in .. a table)
   * @param page the XML-representation of the Pageinformation
   * @return the PageLayout that has been created by the Strings
   * @throws JDOMException
   */
  private PageLayout createPageLayout(String style,
                                      String header,
                                      String content,
                                      String footer,
                                      String[] frames,
                                      String page) throws JDOMException {
    // FileReader and getBytes() both use the platform default charset, so characters it can encode
    // survive the round trip.
    StyleMapper styleMapper = new StyleMapper(new ByteArrayInputStream(style.getBytes()));
    
    // FrameMapper, der die Frame-Informationen erstellt (notwendig für
    // kompliziertere Contents ("Tables innerhalb von Tables").
    // je Frame ein eigener FrameMapper.
    int n = frames.length;
    // frBorders keeps the order of the frame files.
    FrameBorder[] frBorders = new FrameBorder[n];
    for (int i=0; i<n; i++) {
      FrameMapper frameMapper = new FrameMapper(new ByteArrayInputStream(frames[i].getBytes()));
      frBorders[i] = frameMapper.getFrameBorder();
    } // for (alle Frames)
    
    // PageMapper, der die Page-Information liest
    PageMapper pageMapper = new PageMapper(new ByteArrayInputStream(page.getBytes()), styleMapper);

    // jetzt passiert das Erstellen der Vorlage für die Pages:
    // setDocumentData assigns the result to the field. The base Style "Default-Style" has
    // DEFAULT_STYLE as its parent.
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
  } // createPageLayout(5 x String, String[])
  
  /** creates the Contents of an data-inserted XML-representation of contents
   * @param data String data with the XML-representation of contents
   * @param styleMapper StyleMapper that is needed for setting up the correct styles for the contents
   * @return LinkedList containing the content
   * @throws JDOMException
   */
  private LinkedList getContents(String data, StyleMapper styleMapper) throws JDOMException{
    // Header, content and footer are parsed separately but share one StyleMapper.
    ContentMapper contentMapper = new ContentMapper(new ByteArrayInputStream(data.getBytes()), styleMapper);
    return contentMapper.getContent();
  } // getContents (String, StyleMapper)
  
  /** returns the number of laid-out pages
    * @return number of laid-out pages
    */
  public int getNumberOfPages(){
    // 0 until layout() has run.
    return pages.size();
  }

  /** returns a pageFormat object
    * @param pageIndex number of page in document
    * @return the pageFormat object
    * @exception IndexOutOfBoundsException when index of page is out of bounds
    */
  public PageFormat getPageFormat(int pageIndex) 
              throws java.lang.IndexOutOfBoundsException{
    // The index is not checked; every page gets the same format.
    return pageFormat;
  }


  /** returns the Printable of the page with the given index
    * @param pageIndex number of page in document
    * @exception IndexOutOfBoundsException when index of page is out of bounds
    * @return Printable-Object of the page
    */
  public Printable getPrintable(int pageIndex) 
              throws java.lang.IndexOutOfBoundsException{
    // List.get throws IndexOutOfBoundsException for an index outside 0..size-1.
    return (Printable)pages.get(pageIndex);
  }

  /** a page represents a Printable one Page on paper
    */
  public static class Page implements Printable {

    PageLayout page;
    /**
     * number of pages of the document, set by layout()
     */
    int pageCount = -1;
    
    /** create a Page, which consists of PageLayout page
      * @param page the PageLayout
      */
    public Page(PageLayout page){
      // Stores the reference; later changes to the PageLayout show up when printing.
      this.page = page;
    } // Page(PageLayout)
    
    /** method that is actually called at printing
      * @param graphics the printer's graphics-object
      * @param pageFormat the format of the page
      * @param pageIndex number of page in document
      * @return PAGE_EXISTS
      * @exception PrinterException
      */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
      
      Graphics2D g2 = (Graphics2D) graphics;
      // Moves the origin to the imageable area so the box at 0,0 matches the one used in layout().
      g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
      int pageWidth = (int)pageFormat.getImageableWidth();
      int pageHeight= (int)pageFormat.getImageableHeight();
      
      GeoBox box = new GeoBox(0, 0, pageWidth, pageHeight);
      
      // zeichne die Seite, mit ihrer Nummer und der Seitenzahl fuer $PAGE$ und $PAGES$
      PageLayout.pageIndex = pageIndex;
      PageLayout.pages = pageCount;
      page.print(g2, box);
      // PageLayout.pages is shared: a later TemplatePrinter job counts its own pages.
      PageLayout.pages = -1;
      // Always PAGE_EXISTS because the Pageable hands out only pages that exist.
      return PAGE_EXISTS;
    } // print(Graphics, PageFormat, int)
    
  } // Page
  
} // PageableTemplatePrinter
