package de.bo.print.jpf;

import java.awt.Color;
import java.awt.Font;

/** A class which represents all the style-information, to print on paper.
 * This information as well includes the parent-style of each Style,
 * e.g. each style has every style-definition of it's parent-style
 * unless it's redefined in this style.
 */
public class Style{

    private Color DEFAULTCOLOR = Color.black; 

    /** the parent-Style for inheriting (all definitions of the parent
      * are used if not redefined in this style)
      */
    private Style parent;

  /** the name of the style for referencing in the document */
  private String name;
  
  /** the font-data of this style, needed for painting on paper */
  private Font font;
 
  // Datas that are not passed to the Java.awt.Font - class
  /** the font-name of the style */
  private String fontName;
  
  /** the font-style of the style (bold, italic) */
  private int fontStyle;
  
  /** the font-size of the style. */
  private int fontSize;
  
  /** if the font should be underlined. To specific the displaystyle of the
    * underline is not possible
    */
  private boolean fontUnderlined;

  /** the alignment of the text in all contents of this style (has no effect
    * for pictures). Between the alignments LEFT, CENTER, RIGHT and BLOCK
    * can be chosen.
    */
  private int alignment;
  
  /** the color of the text (including underline) in this style */
  private Color color;

  /** alignment for the contents to the left */
  public static final int ALIGNMENT_LEFT = 0;

  /** alignment for the contents to the right */ 
  public static final int ALIGNMENT_RIGHT = 1;
    
  /** alignment for the contents centered */
  public static final int ALIGNMENT_CENTER = 2;
  
  /** alignment for the contents in blocked mode -
    * all contents of a paragraph should be fill up the whole space
    */
  public static final int ALIGNMENT_BLOCK = 3;

  /** the default style which is created at the very beginning.
    * Every other style should use this style at lowest level parent-style
    */
  public static final Style DEFAULT_STYLE = new Style();
  
  /** constructor for default style of the document. This style will be
    * created at the beginning, so it must not be used as parent = null here.
    */
  private Style() {
    // Used only for DEFAULT_STYLE; this is the one place where parent stays null.
    name = "default";
    fontName = "Arial";
    fontStyle = Font.PLAIN;
    fontSize = 10;
    // The font is built from the three fields above, so they match it from the start.
    font = new Font(fontName, fontStyle, fontSize);
    fontUnderlined = false;
    color = Color.black;
    alignment = Style.ALIGNMENT_LEFT;
    // A null parent marks the root; clone() returns DEFAULT_STYLE itself for it.
    parent = null;
  } // Style()

  /** constructs a new Style with Name name, just using a new name
    * and all other stuff from DefaultStyle
    * @param name the name of the style
    */
  public Style(String name) {
    this(name, Style.DEFAULT_STYLE);
  } // Style(String)
  
  /** constructs a new Style with Name name and Parent parent-Style.
    * @param name the name of the style
    * @param parent the parent style
    * @exception Exception if parent is null
    */
  public Style(String name, Style parent) throws IllegalArgumentException {
    // With a null parent this throws NullPointerException at parent.isFontUnderlined(), before
    // setParent can throw IllegalArgumentException.
    this(name, parent.isFontUnderlined(), parent.getColor(), parent);
  } // Style(String, Style)
  
  /** constructs a new Style with the following specific attributes:
    * @param name the name of the style
    * @param fontUnderlined true, if the font-ouptut should be underlined.
    *        otherway false
    * @param parent the parent style, which will be used to inherit general
    *        attributes, which are not passed here as parameter.
    */
  public Style (String name, boolean fontUnderlined, Style parent) throws IllegalArgumentException{
    // Alignment and color come from the parent; a null parent throws NullPointerException.
    this(name, fontUnderlined, parent.getAlignment(), parent.getColor(), parent);
  } // Style(String, boolean, Style)

  /** constructs a new Style with the following specific attributes:
    * @param name the name of the style
    * @param fontUnderlined true, if the font-ouptut should be underlined.
    *        otherway false
    * @param color the color of the text's ink
    * @param parent the parent style, which will be used to inherit general
    *                attributes, which are passed here as parameter.
    */
  public Style (String name, boolean fontUnderlined, Color color, Style parent) throws IllegalArgumentException{
    // Alignment, and later the font, come from the parent.
    this(name, fontUnderlined, parent.getAlignment(), color, parent);
  } // Style(String, boolean, Color, Style)
  
  /** constructs a new Style with the following specific attributes:
    * @param name the name of the style
    * @param fontUnderlined true, if the font-ouptut should be underlined.
    *        otherway false
    * @param alignment the alignment / position of the text
    * @param color the color of the text's ink
    */
  public Style (String name, boolean fontUnderlined, int alignment, Color color) {
    this(name, fontUnderlined, alignment, color, Style.DEFAULT_STYLE);
  } // Style(String, boolean, int, Color)

  /** constructs a new Style with the following specific attributes:
    * @param name the name of the style
    * @param font the font to use in this style
    * @param fontUnderlined true, if the font-ouptut should be underlined.
    *        otherway false
    * @param alignment the alignment / position of the text
    * @param color the color of the text's ink
    */
  public Style (String name, Font font, boolean fontUnderlined, int alignment, Color color) throws IllegalArgumentException{
    this(name, font, fontUnderlined, alignment, color, Style.DEFAULT_STYLE);
  } // Style(String, Font, boolean, int, Color)
  
  /** constructs a new Style with the following specific attributes:
    * @param name the name of the style
    * @param fontUnderlined true, if the font-ouptut should be underlined.
    *        otherway false
    * @param alignment the alignment / position of the text
    * @param color the color of the text's ink
    * @param parent the parent style, which will be used to inherit general
    *                attributes, which are passed here as parameter.
    */
  public Style (String name, boolean fontUnderlined, int alignment, Color color, Style parent) throws IllegalArgumentException{
    // The font is read from the parent once; a later change to the parent does not reach this
    // style.
    this(name, parent.getFont(), fontUnderlined, alignment, color, parent);
  } // Style(String, boolean, int, Color, Style)
  
  /** constructs a new Style with the following specific attributes:
    * @param name the name of the style
    * @param font the font to use in this style
    * @param fontUnderlined true, if the font-ouptut should be underlined.
    *        otherway false
    * @param color the color of the text's ink
    * @param parent the parent style, which will be used to inherit general
    *                attributes, which are passed here as parameter.
    */
  public Style (String name, Font font, boolean fontUnderlined, Color color, Style parent) throws IllegalArgumentException{
    this(name, font, fontUnderlined, parent.getAlignment(), color, parent);
  } // Style(String, Font, boolean, Color, Style)
  
  /** constructs a new Style with the following specific attributes:
    * @param name the name of the style
    * @param font the font to use in this style
    * @param alignment the alignment / position of the text
    * @param color the color of the text's ink
    */
  public Style (String name, Font font, int alignment, Color color) throws IllegalArgumentException{
    // Underlining is taken from DEFAULT_STYLE, not from a parent.
    this(name, font, DEFAULT_STYLE.isFontUnderlined(), alignment, color, Style.DEFAULT_STYLE);
  } // Style(String, Font, int, Color)
  
  /** constructs a new Style with the following specific attributes:
    * @param name the name of the style
    * @param font the font to use in this style
    * @param alignment the alignment / position of the text
    * @param color the color of the text's ink
    * @param parent the parent style, which will be used to inherit general
    *                attributes, which are passed here as parameter.
    */
  public Style (String name, Font font, int alignment, Color color, Style parent) throws IllegalArgumentException{
    this(name, font, parent.isFontUnderlined(), alignment, color, parent);
  } // Style(String, Font, int, Color, Style)
  
  /** constructs a new Style with the following specific attributes:
    * @param name the name of the style
    * @param font the font to use in this style
    * @param fontUnderlined true, if the font-ouptut should be underlined.
    *        otherway false
    * @param alignment the alignment / position of the text
    * @param color the color of the text's ink
    * @param parent the parent style, which will be used to inherit general
    *                attributes, which are passed here as parameter.
    */
  public Style (String name, Font font, boolean fontUnderlined, int alignment, Color color, Style parent) throws IllegalArgumentException {
    // setFont, setColor and setParent throw IllegalArgumentException on null before any other
    // field is set. Values taken from the parent are copied at construction, so inheritance is a
    // snapshot, not a live lookup.
    this.setFont(font);
    this.setColor(color);
    this.setParent(parent);
    
    this.name = name;
    this.fontUnderlined = fontUnderlined;
    this.alignment = alignment;
  } // Style(String name, Font font, boolean fontUnderlined, int alignment, Color color, Style parent)
      
  /** the parent-style whose inherited attributes will be used here
    * @return the parent-style
    */
  public Style getParent() {
    return parent;
  } // getParent()
  
  /** sets the parent-style for this style
    * @param parent the parent style whose inherited attributes will be used also for the style
    * @exception IllegalArgumentException if parent is null
    */  
  public void setParent(Style parent) throws IllegalArgumentException {
    // Only null is rejected; the parent is not checked further.
    if (parent == null)
      throw new IllegalArgumentException("Style-error: parentstyle is null.");
    this.parent = parent;
  } // setParent(Style)

  /** the name of the style
    * @return the name of the style
    */
  public String getName(){
    return name;
  } // getName()

  /** sets the name for this style
    * @param name the new name for the style
    */
  public void setName(String name){
    this.name = name;
  } // setName()
  
  /** the name of the font
    * @return the name of the font
    */
  public String getFontName() {
    // The name given to setFontName or stored by setFont, not the font's face name, so it can be
    // handed back to setFontName.
    return fontName;
  } // getFontName()
  
  /** sets the name for this font
    * @param fontName the new name for the font
    */
  public void setFontName(String fontName){
    this.fontName = fontName;
    // The font is rebuilt from name, style and size; any other attribute of a font passed to
    // setFont is lost.
    this.font = new Font(fontName, fontStyle, fontSize);
  } // setFontName()
  
  /** the style of the font (e.g. italic or bold)
    * @return the style of the font
    */
  public int getFontStyle() {
    return fontStyle;
  } // getFontStyle()
  
  /** sets the style for this font
    * @param fontStyle the new style for the font
    */
  public void setFontStyle(int fontStyle){
    this.fontStyle = fontStyle;
    // Rebuilds the font the same way as setFontName.
    this.font = new Font(fontName, fontStyle, fontSize);
  } // setFontStyle()
  
  /** the size of the font
    * @return the size of the font
    */
  public int getFontSize() {
    return fontSize;
  } // getFontSize()
  
  /** sets the size for this font
    * @param fontSize the new size for the font
    */
  public void setFontSize(int fontSize){
    this.fontSize = fontSize;
    // Rebuilds the font the same way as setFontName.
    this.font = new Font(fontName, fontStyle, fontSize);
  } // setFontSize()
    
  /** the font, which is used in this style
    * @return the font (with style)
    */
  public Font getFont(){
    return font;
  } // getFont()

  /** sets the font for this style (should only be used rarely)
    * @param font the font, which the style uses
    */
  public void setFont(Font font){
    // Keeps fontName, fontStyle and fontSize consistent with the font the setters rebuild from;
    // getSize gives the integer point size.
    if (font == null)
        throw new IllegalArgumentException("Style-error: font is null.");

    this.font = font;
    this.fontName = font.getName();
    this.fontStyle = font.getStyle();
    this.fontSize = font.getSize();
  } // setFont(Font)
  
  /** sets the alignment for the style
    * @param alignment the new alignment
    */
  public void setAlignment(int alignment){
    // No range check. StyledTextLayout moves only CENTER and RIGHT; every other value, BLOCK
    // included, is drawn like LEFT.
    this.alignment = alignment;
  } // setAlignment(int)
  
  /** returns the alignment of the style
    * @return the alignment
    */
  public int getAlignment(){
    return alignment;
  }

  /** returns the color for the text
    * @return the font's color
    */
  public Color getColor(){
    return color;
  }

  /** sets the color for the style's text
    * @param color the new color
    * @exception IllegalArgumentException, when color == null
    */
  public void setColor(Color color) {
    // null is rejected so the color can be used without a null check.
    if (color == null)
        throw new IllegalArgumentException("Style-error: color is null.");

    this.color = color;
  } // setColor(Color)
  
  /** checks if the font is underlined in this style
    * @return true, if the font is underlined
    */
  public boolean isFontUnderlined() {
    return fontUnderlined;
  } // isFontUnderlined()
  
  /** sets the underline of the font
    * @param fontUnderlined if the font should be underlined
    */
  public void setFontUnderlined(boolean fontUnderlined) {
    this.fontUnderlined = fontUnderlined;
  } // setFontUnderlined(boolean)

  /** returns a string representation of this style
    * @return a string representation of this style, including the name of the parent-style
    */
  public String toString(){
    // Only the parent's name is printed, so the parent chain is not walked.
    return 
      new StringBuffer("[Style: name=").append(name)
              .append(", fontName=").append(fontName)
              .append(", fontStyle=").append(fontStyle)
              .append(", fontSize=").append(fontSize)
              .append(", fontUnderlined=").append(fontUnderlined)
              .append(", alignment=").append(alignment)
              .append(", color=").append(color)
              .append(", parent-Stylename=").append(parent == null ? null : parent.getName())
              .append("]").toString();
  } // toString() 
  
  /** produces a deep copy of this style
    * @return a full copy of this style
    */
  protected Object clone(){
    // The parent chain is cloned recursively and ends at the shared DEFAULT_STYLE. The Font is
    // shared, not copied. new Color(r, g, b) is opaque, so the copy's alpha is always 255. A null
    // name throws NullPointerException.
    return parent == null ? Style.DEFAULT_STYLE :
        new Style(new String(name), 
                      font, 
                      fontUnderlined,
                      alignment,
                      new Color(color.getRed(), color.getGreen(), color.getBlue()),
                      (Style)parent.clone());
  } // clone() 
}
