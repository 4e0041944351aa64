package de.bo.print.jpf;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Iterator;
import java.util.LinkedList;

/** Represents a Layout of a String in a certain Style.
 * If the text can't fit into the box, the text is cut down to fit exactly
 * into the box.
 */
public class StyledTextLayout extends Layout {
  
  /** the text, that should be laid out and printed */
  private String text;
  
  /** The Constructor, a new StyledTextLayout can be constructed with
   * a text and a style.
   * @param text the text, which should be shown
   * @param style the style, which the text should be shown (e.g. color)
   */
  public StyledTextLayout(String text, Style style) {
    // style is the field inherited from Layout.
    this.style = style;
    this.text = text;
  } // StyledTextLayout(String, Style)
  
  /** returns the text, this layout contains
   * @return the text, which is shown by this layout
   */
  public String getText() {
    return this.text;
  } // getText()
  
  /** performs a layout of the text
    * @param g Graphics2D, on wich the area is drawn
    * @param b geographic information about the area, in which the layout should be done
    */
  public LayoutInfo layout(Graphics2D g, GeoBox b){
    // A cached result is reused, but printing always lays out again because page numbers are
    // filled in and text is drawn only then.
    if(layoutInfo == null || printFlag){

      // Variablen anlegen:
      boolean fitsIntoBox     = true;
      // The offset into the whole text where it is split, added up line by line.
      int textClipIndex       = 0;
      float requiredHeight    = 0f;
      float clipPosition      = 0f;
      //Box mit Rändern füllen
      GeoBox wrap    = new GeoBox(b.x + b.marginLeft,
                                      b.y + b.marginTop,
                                      b.width - b.marginLeft - b.marginRight,
                                      b.height - b.marginTop - b.marginBottom);

      // Identity transform, antialiasing and fractional metrics, so measuring does not depend on
      // g's transform; it matches the hint set below.
      FontRenderContext frc = new FontRenderContext(null,true,true);

      // die Textdaten auf Eintraege aufsplitten, jeweils nach "\n"
      // Annahme: Text-Daten sind Zeilenweise (gleicher Font).
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                             RenderingHints.VALUE_FRACTIONALMETRICS_ON);

      // Lines keep their trailing "\n", so their lengths add up to text.length() and the clip
      // index maps straight into text.
      LinkedList textLines = splitTextToLines(text);

      g.setColor(style.getColor());
      // y-Koordinate ist am Anfang die Startkoordinate der Box (Texte waren noch nicht positioniert).
      float y = wrap.y;

      Iterator iter = textLines.iterator();
      while(iter.hasNext()){

        String textLine = (String)iter.next();

        // The clip index, clip y, current y, height and fit flag are handed from line to line.
        StyledTextLayoutInfo.StyledLineLayoutInfo li = 
        lineLayout(g, wrap, frc, textLine,
                   new StyledTextLayoutInfo.StyledLineLayoutInfo(textClipIndex, clipPosition, y,
                                                                 requiredHeight, fitsIntoBox), style);


        textClipIndex  = li.getClipIndex();
        clipPosition   = li.getClipPosition();
        y              = li.getY();
        requiredHeight = li.getRequiredHeight();
        fitsIntoBox    = li.fitsIntoBox();
        
      } // while(iterator)

      // The text is split at textClipIndex; if everything fits, the rest layout has an empty
      // string. Each part gets its own cloned style.
      layoutInfo = new StyledTextLayoutInfo(b,
                                              fitsIntoBox,
                                              requiredHeight,
                                              clipPosition,
                                              new StyledTextLayout(text.substring(0, textClipIndex), 
                                              (Style)style.clone()),
                                              new StyledTextLayout(text.substring(textClipIndex), 
                                              (Style)style.clone()),
                                              textClipIndex
                                              );
    } // if (noch kein Layout vorhanden oder Druck)
        
    return layoutInfo;
     
  } // layout(Graphics2D, GeoBox)

  /** returns a String-representation of the layout.
   * @return the layout's String-representation
   */
  public String toString(){
      if(style == null){
          return new StringBuffer("[text=").append(text)
                                      .append(", style=null]").toString();
      }
      else{
          return new StringBuffer("[text=").append(text)
                                      .append(", style=")
                                      .append(style.toString()).append("]").toString();
      }
  } // toString()
  
  protected Object clone(){
      // A null text or style throws NullPointerException.
      return new StyledTextLayout(new String(text), (Style)style.clone());
  } // clone()

  /** needed to split up the text in case there are new lines inside the text
    * @param text the text wich sould be split into the lines
    * @return a linked list with all TextLines of the Text
    */
  protected LinkedList splitTextToLines(String text){

    // "a\nb" gives ["a\n", "b"]; "a\n" gives ["a\n", ""]; "" gives [""].
    LinkedList textLines = new LinkedList();
    int lastIndex = 0;
    int indexOfNewline = text.indexOf("\n", lastIndex);
    while(indexOfNewline != -1){

      textLines.add(text.substring(lastIndex, indexOfNewline + 1));
      lastIndex = indexOfNewline + 1;

      indexOfNewline = text.indexOf("\n", lastIndex);
    } // while()

    textLines.add(text.substring(lastIndex));

    return textLines;

  } // splitTextToLines(String)

  /** lays out a single text line and determines the clipping position within the text */
  protected StyledTextLayoutInfo.StyledLineLayoutInfo lineLayout(Graphics2D g, 
      GeoBox wrap, FontRenderContext frc,
      String textLine, 
      StyledTextLayoutInfo.StyledLineLayoutInfo layoutinfo,
      Style style) {

    // die uebergebene Information.
    int textlineClipIndex = 0;                    // erstmal: nicht clippen
    // Keeps the clip y of an earlier line unless this line is the first to overflow.
    float clipPositionY   = layoutinfo.getClipPosition(); // erstmal: letzte Koordinate wird uebernommen
    float y               = layoutinfo.getY();
    float requiredHeight  = layoutinfo.getRequiredHeight();
    int textClipIndex     = layoutinfo.getClipIndex();
    boolean fitsIntoBoxY  = layoutinfo.fitsIntoBox();

    //$PAGE$-Variablen ersetzen
    // The line as given and with its page number, to map the clip index back to the given text.
    String givenLine = textLine;
    String pageLine = textLine;
    if (printFlag)
    {
      // pageIndex is 0-based, so it is shown plus one; only the first "$PAGE$" is replaced.
      textLine = parseTextForPageIndex("$PAGE$", textLine, ""+(PageLayout.pageIndex+1));
      pageLine = textLine;
      if (PageLayout.pages!=-1)
        textLine = parseTextForPageIndex("$PAGES$", textLine, ""+PageLayout.pages);
    }
    
    //fehler, wenn leerer String -> AttributedString
    AttributedString aString = "".equals(textLine)?new AttributedString(" "):new AttributedString(textLine);
    // AttributedString.addAttribute throws on zero-length text, so an empty line is measured as a
    // single space and gets no underline. An empty line never enters the loop below and adds no
    // height.
    if (style.isFontUnderlined() && !"".equals(textLine)) //bei leerem String kein underline
      aString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
    aString.addAttribute(TextAttribute.FONT, style.getFont());
    int alignment = style.getAlignment();
    boolean alignmentCenter = false;

    AttributedCharacterIterator styledText = aString.getIterator();

    LineBreakMeasurer lbm = new LineBreakMeasurer(styledText, frc);
    float x = wrap.x;
    // wrap.width is the wrapping width, so each segment fits horizontally.
    TextLayout layout = lbm.nextLayout(wrap.width);
    float dx;

    while (textlineClipIndex < textLine.length() && layout != null) {
      // The descent is included in the test below, so a segment whose descent would cross the
      // bottom edge goes to the rest.
      float ascent  = layout.getAscent();
      float descent = layout.getDescent();
      float leading = layout.getLeading();

      //Descent mit beruecksichtigen, da dieser sonst unterschlagen wird
      if ((y + ascent + descent) > (wrap.y + wrap.height)) {
         // Only the first overflowing segment sets the clip y.
         if (fitsIntoBoxY)
           clipPositionY = y;
         fitsIntoBoxY  = false;
      }
      else textlineClipIndex = lbm.getPosition();

      // Overflowing segments still count, so requiredHeight is the height of the whole text.
      requiredHeight   += ascent + descent + leading;
      // y moves to the baseline before drawing and past descent and leading after.
      y                += ascent;
      dx                = 0f;

      switch ( alignment ) {
        case Style.ALIGNMENT_LEFT:
          break;
        case Style.ALIGNMENT_CENTER:
          // Example: width 200, visible advance 120 gives dx 40; right alignment gives 80.
          dx = (wrap.width - layout.getVisibleAdvance()) / 2;
          break;
        case Style.ALIGNMENT_RIGHT:
          dx = (wrap.width - layout.getVisibleAdvance());
          break;
      } // switch (alignment)

      if (alignmentCenter) {
        float lWidth = (float) layout.getBounds().getWidth();
        dx += (wrap.width - lWidth) / 2;
      }

      // Draws only while printing, while the text still fits, and once the page count is known
      // (not -1).
      if (printFlag && fitsIntoBoxY && PageLayout.pages!=-1)
        layout.draw(g, x + dx, y);
      y += descent + leading;
      layout = lbm.nextLayout(wrap.width);
    } // while (....)

    // The offset inside the line becomes an offset into the whole text; a line that fits
    // completely adds its full length. It is counted in the line as given, not in the line
    // with the page numbers filled in.
    textlineClipIndex = indexBeforeParse("$PAGE$", givenLine, pageLine,
        indexBeforeParse("$PAGES$", pageLine, textLine, textlineClipIndex));
    textClipIndex += textlineClipIndex;
    StyledTextLayoutInfo.StyledLineLayoutInfo sllInfo =
        new StyledTextLayoutInfo.StyledLineLayoutInfo(textClipIndex, clipPositionY,
              y, requiredHeight, fitsIntoBoxY);
    return sllInfo;
  } // lineLayout(Graphics2D, GeoBox, FontRenderContext, String, StyledLineLayoutInfo, Style)
  
  /**
   * prüft, ob text Variable enthält und füllt diese gegebenenfalls aus 
   * @param s Variablenname
   * @param text Text in dem Variablennamen vorkommen
   * @param insert einzufügende Daten für Variable
   * @return der Text mit den eingefügten Daten
   */
  private String parseTextForPageIndex(String s, String text, String insert)
  {
    // A null text is returned unchanged; only the first occurrence is replaced, e.g. "Page $PAGE$"
    // with "3" becomes "Page 3".
    if (text!=null)
    {
      int index = text.indexOf(s);
      if (index>=0)
        text = text.substring(0,index)+insert+text.substring(index+s.length(), text.length());
    }
    return text;
  } //parseTextForPageIndex()

  /**
   * maps an index in the text returned by parseTextForPageIndex to the same place in the text
   * given to it; an index inside the inserted data maps to the start of the variable
   * @param s Variablenname
   * @param text Text vor dem Einfügen
   * @param parsed Text nach dem Einfügen
   * @param index index in parsed
   * @return the index in text
   */
  private int indexBeforeParse(String s, String text, String parsed, int index)
  {
    int at = text.indexOf(s);
    if (at < 0 || text.equals(parsed) || index <= at)
      return index;
    int insertLength = parsed.length() - text.length() + s.length();
    return index < at + insertLength ? at : index + text.length() - parsed.length();
  } //indexBeforeParse()
  
} // StyledTextLayout
