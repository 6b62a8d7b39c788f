package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.CmdLogic;
import com.ralnoro.workflow.studio.drawing.nodes.LogicNode;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.jdom.Element;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigRect;

/**
 * The graphical representation of the Logic Node in the Studio gui.
 *
 */
public class LogicFig extends StudioBaseFig implements RepaintableFig {
  /**
   * The circle drawn as the body of the fig.
   */
  private StudioFigCircle fig_circle;
  /**
  * Object of class Text
  */
  private StudioFigText text;
  /**
  * MIN_WIDTH & MIN_HEIGHT are statically defined default sizes for the Fig.
  */
  private final static int MIN_WIDTH = 36;
  /**
  * MIN_WIDTH & MIN_HEIGHT are statically defined default sizes for the Fig.
  */
  private final static int MIN_HEIGHT = 36;
  /**
  * The fill colour is stored here
  */
  private static Color FILLCOLOR = new Color(255, 164, 72);
  /**
  * The outline colour is stored here
  */
  private static Color OUTLINECOLOR = new Color(128, 0, 0);
  /**
  * The text colour is stored here
  */
  private static Color TEXTCOLOR = new Color(0, 0, 0);

  public final static String LOGIC_NEGATION = "NOT";
  public final static String LOGIC_CONJUNCTION = "AND";
  public final static String LOGIC_DISJUNCTION = "OR";

  /**
  * unique fig id that will be used to reference each of the lines
  */
  private String figId;

  /**
  * This is the thickness of the line that will be used in the drawing
  */
  private float lineThickness = 1;

  /**
  * Constructor for the LogicFig
  */
  public LogicFig() {
    this(true);
  }

  /**
   * Constructor for the LogicFig
   *
   * @param introduceToProcessMediator Should the fig be introduced to the current process mediator
   */
  public LogicFig(boolean introduceToProcessMediator) {
    // Children and ports must exist before the mediator sees the fig, since setLogicProperties
    // receives this fully built instance.
    initialize();
    if (introduceToProcessMediator) {
      StudioFrameListener
              .getCurrentDrawingPanel()
              .getProcessMediator()
              .setLogicProperties(this);      // introduce the fig with the current processMediator (if any)
    }
  }

  private void initialize() {
    // The circle starts at the minimum 36x36 size at the origin; paint and setBounds move and
    // resize it later.
    fig_circle = new StudioFigCircle(0, 0, MIN_WIDTH, MIN_HEIGHT, OUTLINECOLOR, FILLCOLOR);
    text = new StudioFigText(3, 6, 0, 0, null, null);
    text.setTextFilled(false);
    text.setPreferredDimension(MIN_WIDTH, MIN_HEIGHT, false);
    text.setText(LOGIC_CONJUNCTION);
    text.setBotMargin(0);
    text.setLineWidth(0);
    text.setFontFamily("Dialog");
    text.setTextColor(TEXTCOLOR);
    text.setJustification(2);
    // Centering must follow setText and setPreferredDimension so the offset is computed from the
    // final text size.
    translateToCenter(text, fig_circle);
    // The circle is added before the text so the text is drawn on top of the filled circle.
    this.addFig(fig_circle);
    this.addFig(text);
    // Indices 0..3 are top, bottom, right and left; setOwner binds node.netPorts[i] to
    // portFigs[i], so this order must match the node's ports.
    portFigs = new FigRect[4];
    // Each port is 8x8 centred on one edge of the 36x36 circle: (36 - 8) / 2 = 14 along the edge,
    // 36 - 8 = 28 for the far edge.
    portFigs[0] = new FigRect(14, 0, 8, 8);
    portFigs[1] = new FigRect(14, 28, 8, 8);
    portFigs[3] = new FigRect(0, 14, 8, 8);
    portFigs[2] = new FigRect(28, 14, 8, 8);
    for (int i = 0; i < portFigs.length; i++) {
      portFigs[i].setFilled(false);
      portFigs[i].setLineWidth(0);
      portFigs[i].setLineColor(Color.orange);
      addFig(portFigs[i]);
    }
  }

  /**
  * Gets the private data of the implementing class.
  *
  * @return String containing the logic value shown by the fig.
  */
  public String getPrivateData() {
    return text.getText();
  }

  /**
   * This method sets the owner of this fig.
   * In this case the owner is the logic node.
   * So the method is used to bind the ports of the owner logic node to this fig.
   *
   * @param owner The new Owner object to this fig
   */
  public void setOwner(Object owner) {
    super.setOwner(owner);
    // Any other owner keeps the base owner but gets no ports bound.
    if (!(owner instanceof LogicNode)) {
      return;
    }
    LogicNode node = (LogicNode) owner;
    // Assumes node.netPorts holds at least four entries; a shorter array throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < portFigs.length; i++) {
      bindPort(node.netPorts[i], portFigs[i]);
    }
    setConnectionPorts(node.getNetPorts());
  }

  /**
  * Sets the private data of the implementing class.
  *
  * @param data String containing the logic value shown by the fig.
  */
  public void setPrivateData(String data) {
    text.setText(data);
  }

  /**
   * Sets the pop up actions that will be displayed on the CmdMouseClickListener of the fig.
   * A pop up menu will be displayed with the available actions.
   *
   * @param me The mouse event that generated the pop up.
   * @return Vector List of all the actions that will be attached to the fig
   */
  public Vector<JComponent> getPopUpActions(MouseEvent me) {
    Vector<JComponent> popUpActions = new Vector<>();

    JMenu orderMenu = ResourceLoader.getMenuForLabel("LogicFig.changeLogic.txt");
    // AND and OR are the same two commands that mouseClicked runs when toggling OR and
    // AND.
    orderMenu.add(new CmdLogic(this, CmdLogic.AND));
    orderMenu.add(new CmdLogic(this, CmdLogic.OR));

    popUpActions.addElement(orderMenu);
    popUpActions.add(new JSeparator());
    // The base actions come after this fig's logic menu and a separator, so the logic choice stays
    // first in the menu.
    popUpActions.addAll(super.getPopUpActions(me));
    return popUpActions;
  }

  /**
  * This method removes the fig from the diagram after the user confirms the deletion.
  */
  public void delete() {
    String logicNodeTxt = RB.getString("LogicNode.txt");
    String msg = RB.formatString("DeleteConfirm.fmt", logicNodeTxt);
    String title = RB.formatString("DeleteConfirm.window.title.fmt", logicNodeTxt);
    int result = JOptionPane.showConfirmDialog(StudioFrameListener.getFrame(),
        msg,
        title,
        JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE);
    // Any answer other than Yes, including closing the dialog, leaves the fig in place.
    if (JOptionPane.YES_OPTION == result) {
      // The fig leaves its enclosing group first, so the group no longer refers to a deleted fig.
      if (getGroup() instanceof FigGroup) {
        ((FigGroup) getGroup()).removeFig(this);
      }
      super.delete();
      // Marks the drawing dirty only when a deletion actually happened.
      StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }
  }

  /**
   * To get the Figure Id of the Logic
   *
   * @return fig id
   */
  public String getFigId() {
    return figId;
  }

  /**
   * To set the Id of the Logic figure
   *
   * @param newId
   */
  public void setFigId(String newId) {
    figId = newId;
  }

  /**
   * Fits the circle to the handle box, centers the text and paints the fig with the current line thickness.
   */
  public void paint(Graphics g) {
    Rectangle hb = getHandleBox();
    int h = hb.height;
    int w = hb.width;
    int x = hb.x;
    int y = hb.y;
    // The circle is refitted to the handle box on every paint, so outside size changes show
    // without a separate resize call.
    fig_circle.setX(x);
    fig_circle.setY(y);
    fig_circle.setWidth(w);
    fig_circle.setHeight(h);
    translateToCenter(text, fig_circle);

    /* Casting to Graphics2D in order to support a custom line thickness. */
    Graphics2D g2d = (Graphics2D) g;
    // The stroke is set on the shared Graphics and is not restored, so later painting with this
    // Graphics uses the same thickness.
    BasicStroke bs = new BasicStroke(getLineThickness());
    g2d.setStroke(bs);

    super.paint(g2d);
  }

  /**
   * Finds the port that was hit, unless the current mode is a select mode.
   *
   * @param x X Location of the mouse click or drag.
   * @param y Y Location of the mouse click or drag.
   * @return the port that was hit.
   * @see org.tigris.gef.presentation.Fig#hitPort
   */
  public Object hitPort(int x, int y) {

    Object obj = null;

    // Ports are only hit when not in a select mode

    if (StudioGlobals.mode().toString().indexOf("Select") == -1) {
      obj = deepHitPort(x, y);
    }
    return obj;
  }

  /**
  * Positions and resizes the fig.
  *
  * Set the fig boundary (x,y,w,h).
  *
  * @param x The x position for the top left corner of the fig.
  * @param y The y position for the top left corner of the fig.
  * @param w The width of the fig.
  * @param h The height of the fig.
  */
  public void setBounds(int x, int y, int w, int h) {
    Rectangle oldBounds = getBounds();
    // Both the position and the size are taken from the arguments.
    _x = x;
    _y = y;
    _w = w;
    _h = h;
    this.fig_circle.setBounds(_x, _y, _w, _h);
    // Ports are recentred on each edge of the current size; for a 36x36 fig at (10, 10) the top
    // port goes to (24, 10) and the bottom one to (24, 38).
    portFigs[0].setLocation(_x + (_w - 8) / 2, _y);
    portFigs[1].setLocation(_x + (_w - 8) / 2, _y + _h - 8);
    portFigs[3].setLocation(_x, _y + (_h - 8) / 2);
    portFigs[2].setLocation(_x + _w - 8, _y + (_h - 8) / 2);
    // The old bounds are captured before any field changes so listeners get the real before and
    // after values.
    firePropChange("bounds", oldBounds, getBounds());
    // Edges are rerouted after the ports move so they attach to the new port positions.
    computEdgeRoutes();
  }

  /**
  * Gets the minimum size the fig can shrink to.
  *
  * Note: minimum sizes are defined at the top of this class.
  *
  * @return Dimension The minimum size the fig can be resized to.
  */
  public Dimension getMinimumSize() {
    return new Dimension(MIN_WIDTH, MIN_HEIGHT);
  }

  /**
   * Returns the currently set default color.
   *
   * @return Color The default color for this LogicFig fig.
   */
  public Color getDefaultColor() {
    return FILLCOLOR;
  }

  //
  // static convenience methods
  //

  /**
  * Saves the fig's 'look' data (colors, etc.) to properties.
  *
  * NOTE: this MUST be 100% in sync with loadLooks.
  *
  * @param config the Properties object to write into
  */
  static protected void saveLooks(Properties config) {
    // Key names and the order of color components must match loadLooks.
    config.setProperty("LF_FILLCOLOR", Utils.makeStringFromColor(FILLCOLOR));
    config.setProperty("LF_OUTLINECOLOR", Utils.makeStringFromColor(OUTLINECOLOR));
    config.setProperty("LF_TEXTCOLOR", Utils.makeStringFromColor(TEXTCOLOR));
  }

  /**
  * Loads the fig's 'look' data from properties.
  *
  * NOTE: this MUST be 100% in sync with saveLooks.
  *
  * @param config the Properties object to read from
  */
  static protected void loadLooks(Properties config) {
    // The defaults match the initial static colors, so a missing key gives the built-in look. This
    // changes the colors of figs created afterwards.
    TEXTCOLOR = Utils.makeColorFromString(config.getProperty("LF_TEXTCOLOR", "0 0 0"));
    FILLCOLOR = Utils.makeColorFromString(config.getProperty("LF_FILLCOLOR", "255 164 72"));
    OUTLINECOLOR = Utils.makeColorFromString(config.getProperty("LF_OUTLINECOLOR", "128 0 0"));
  }

  /**
  * Creates a copy of the current fig with the exact same attributes.
  *
  * IMPORTANT NOTE: Classes that inherit will need to override this method
  * to provide the correct creation instance.
  *
  * @return BaseFig Returns instance of BaseFig in this case.
  */
  public StudioBaseFig copy() {
    // The no-argument constructor also registers the copy with the current process mediator.
    LogicFig logicFig = new LogicFig();
    logicFig.setPrivateData(new String(getPrivateData()));
    // The copy keeps its position through setBounds(Rectangle); what happens to the size depends
    // on that inherited method.
    logicFig.setBounds(getBounds());
    // New Color objects are built from RGBA so the copy does not hold the same Color instance as
    // the source.
    Color color = new Color(getLineColor().getRed(), getLineColor().getGreen(),
        getLineColor().getBlue(), getLineColor().getAlpha());
    logicFig.setLineColor(color);
    logicFig.setLineThickness(getLineThickness());
    color = new Color(getFillColor().getRed(), getFillColor().getGreen(),
        getFillColor().getBlue(), getFillColor().getAlpha());
    logicFig.setFillColor(color);
    color = new Color(getTextColor().getRed(), getTextColor().getGreen(),
        getTextColor().getBlue(), getTextColor().getAlpha());
    logicFig.setTextColor(color);
    logicFig.setFontName(getFontName());
    logicFig.setFontSize(getFontSize());
    logicFig.setTextBoldened(isTextBoldened());
    logicFig.setTextItalicized(isTextItalicized());
    logicFig.setTextUnderlined(isTextUnderlined());
    return logicFig;
  }

  /**
   * Method to copy the properties from one Logic Fig to this Fig
   *
   * @param fig The logic fig from which it will be copying
   */
  public void copy(LogicFig fig) {
    setPrivateData(new String(fig.getPrivateData()));
    // Keeps this fig's own position and takes the source's size.
    setBounds(_x, _y, fig.getWidth(), fig.getHeight());
    Color color = new Color(fig.getLineColor().getRed(), fig.getLineColor().getGreen(),
        fig.getLineColor().getBlue(), fig.getLineColor().getAlpha());
    setLineColor(color);
    setLineThickness(fig.getLineThickness());
    color = new Color(fig.getFillColor().getRed(), fig.getFillColor().getGreen(),
        fig.getFillColor().getBlue(), fig.getFillColor().getAlpha());
    setFillColor(color);
    color = new Color(fig.getTextColor().getRed(), fig.getTextColor().getGreen(),
        fig.getTextColor().getBlue(), fig.getTextColor().getAlpha());
    setTextColor(color);
    setFontName(fig.getFontName());
    setFontSize(fig.getFontSize());
    setTextBoldened(fig.isTextBoldened());
    setTextItalicized(fig.isTextItalicized());
    setTextUnderlined(fig.isTextUnderlined());

  }

  /**
  * This method removes the fig from the diagram, asking for confirmation first if requested.
  *
  * @param showWarning Boolean to call the delete method with a warning or the base delete method
  *                    without a warning
  */
  public void delete(boolean showWarning) {
    // The silent branch repeats the confirmed branch of delete() without the dialog.
    if (showWarning) {
      delete();
    } else {
      // remove it from the group and the modelelements belonging to
      // the group fig.
      if (getGroup() instanceof FigGroup) {
        ((FigGroup) getGroup()).removeFig(this);
      }
      super.delete();
      StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }
  }

  /**
   * @return Element.
   */
  public Element toElement() {
    // No XML element is produced for this fig; callers get null.
    return null;
  }

  /**
   * it should be overloaded in the child classes, so it adds the specific things sought for them.
   *
   * @param figProperties The xml element from which properties are being loaded
   */
  public void initFig(Element figProperties) {    // it is overloaded to add the logic value

    // first set the logic value to AND OR or NOT
    String logic = figProperties.getAttributeValue("logic");
    if (null != logic) {
      // Only NOT, AND and OR are accepted, in any letter case; they are stored in upper case.
      if (!logic.equalsIgnoreCase(LOGIC_DISJUNCTION)
          && !logic.equalsIgnoreCase(LOGIC_CONJUNCTION)
          && !logic.equalsIgnoreCase(LOGIC_NEGATION)) {
        String msg =
            RB.formatString("UnknownLogic.fmt", RB.getString("drawing.defaultLogic.txt"));
        String title = RB.getString("LoadError.window.title.txt");
        JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), msg, title,
            JOptionPane.ERROR_MESSAGE);
        // An unknown value is replaced by the localized default logic after an error dialog. A
        // missing attribute keeps the current text.
        logic = RB.getString("drawing.defaultLogic.txt");
        this.setPrivateData(logic);
      } else {
        this.setPrivateData(logic.toUpperCase());
      }
    }

    Element position = figProperties.getChild("position");
    // The position element and its point are required; if either is missing this throws
    // NullPointerException.
    Element pointEle = position.getChild("point");
    Point point = XMLDrawingManager.getPointFromElement(pointEle);
    Element sizeEle = figProperties.getChild("size");
    if (null != sizeEle) {
      // The size is applied before setLocation, so the final placement uses the loaded size.
      XMLDrawingManager.setSizeFromElement(this, sizeEle);
    }
    this.setLocation(point);

    Element customDisplayEle;
    customDisplayEle = figProperties.getChild("custom_display");
    if (null != customDisplayEle) {
      XMLDrawingManager.setCustomDisplayFromElement(customDisplayEle, this);
    }

  }

  /**
   * the fill color of the circle
   *
   * @return The color of the circle in the form of RRR GGG BBB
   */
  public String getFillColorString() {
    Color color = fig_circle.getFillColor();
    return Utils.makeStringFromColor(color);
  }

  /**
   * the color of the text
   *
   * @return The color of the text in the form of RRR GGG BBB
   */
  public String getTextColorString() {
    Color color = text.getTextColor();
    return Utils.makeStringFromColor(color);
  }

  /**
   * the color of the line around the circle
   *
   * @return The color of the line in the form of RRR GGG BBB
   */
  public String getLineColorString() {
    Color color = fig_circle.getLineColor();
    return Utils.makeStringFromColor(color);
  }

  /**
   * sets the thickness of this entities edges
   */
  public void setLineThickness(float lineThickness) {
    this.lineThickness = lineThickness;
  }

  /**
   * gets the thickness of this entities edges
   */
  public float getLineThickness() {
    return lineThickness;
  }

  public String getFontName() {
    String fontName = text.getFont().getName();

    // Falls back to "Dialog", the same family set in initialize.
    return (null == fontName) ? "Dialog" : fontName;
  }

  public void setFontName(String fontName) {
    text.setFontFamily((null == fontName) ? "Dialog" : fontName);
  }

  public void setTextBoldened(boolean shouldBeBoldened) {
    text.setBold(shouldBeBoldened);
  }

  public boolean isTextBoldened() {
    return text.getBold();
  }

  public void setTextItalicized(boolean shouldBeItalicized) {
    text.setItalic(shouldBeItalicized);
  }

  public boolean isTextItalicized() {
    return text.getItalic();
  }

  public void setTextUnderlined(boolean shouldBeUnderlined) {
    text.setUnderline(shouldBeUnderlined);
  }

  public boolean isTextUnderlined() {
    return text.getUnderline();
  }

  public int getFontSize() {
    return text.getFontSize();
  }

  public void setFontSize(int size) {
    // Zero or negative sizes become 11.
    text.setFontSize((size <= 0) ? 11 : size);
  }

  public Color getFillColor() {
    return fig_circle.getFillColor();
  }

  public Color getTextColor() {
    return text.getTextColor();
  }

  public Color getLineColor() {
    return fig_circle.getLineColor();
  }

  public void setLineColor(Color color) {
    // The color is also set on the circle, since getLineColor reads it from there and not from the
    // base fig.
    super.setLineColor(color);
    fig_circle.setLineColor(color);
  }

  /**
   * Allows for toggling the state of the logic node.
   */
  public void mouseClicked(MouseEvent e) {
    // Only double clicks not already consumed are handled. NOT and other values are not toggled
    // and the event is left for other handlers.
    if (!e.isConsumed() && 2 == e.getClickCount()) {
      if (LOGIC_CONJUNCTION.equals(text.getText())) {
        // AND switches to OR and OR to AND, the same commands listed in the pop-up
        // menu.
        new CmdLogic(this, CmdLogic.OR).doIt();
        e.consume();
      } else if (LOGIC_DISJUNCTION.equals(text.getText())) {
        new CmdLogic(this, CmdLogic.AND).doIt();
        e.consume();
      }
    }
  }
}
