package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioMenuListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

import org.tigris.gef.util.ResourceLoader;

/**
 * 
 * Class's purpose is to provide a component tab to be used with JTab. The
 * component will have a label and a close button.
 * 
 */
public class ClosableTabRenderer extends JPanel {
  // Hover border color (#7F9DB9)
  public static final Color HOVER_BORDER_COLOR = new Color(127, 157, 185);

  // Hover center color
  public static final Color HOVER_CENTER_COLOR = new Color(207, 222, 235);

  public static final int BORDER_THICKNESS = 1;

  public static final Border BLANK_BORDER = BorderFactory.createEmptyBorder(
      BORDER_THICKNESS, BORDER_THICKNESS, BORDER_THICKNESS, BORDER_THICKNESS);

  public static final Border TOOLBAR_HOVER_BORDER = BorderFactory.createLineBorder(
      HOVER_BORDER_COLOR, BORDER_THICKNESS);

  public static Dimension BUTTON_SIZE = new Dimension(16, 16);

  private final JTabbedPane pane;

  private StudioMenuListener menuListener;

  private Component component;

  private ImageIcon enabledIcon;

  private ImageIcon disabledIcon;


  /**
   * A closable tab renderer.
   * 
   * @param tabPane
   *          The JTabbedPane to add the component to
   * 
   * @param ml
   *          The StudioMenuListener for menu events
   * 
   * @param c
   *          The Component on which to add a close button and label
   */
  public ClosableTabRenderer(final JTabbedPane tabPane,
      final StudioMenuListener ml, final Component c) {
    // Fails fast because the label text and the close handling both depend on the pane.
    if (null == tabPane) {
      throw new NullPointerException("TabbedPane is null");
    }

    pane = tabPane;

    menuListener = ml;

    this.component = c;

    FlowLayout fl = new FlowLayout();
    fl.setHgap(0);
    fl.setVgap(0);
    setLayout(fl);
    setOpaque(false);

    // make JLabel read titles from JTabbedPane
    JLabel label = new JLabel() {
      // Reads the title from the pane on every call, so renaming the tab needs no update here. It
      // is null while this component is not a tab component.
      public String getText() {
        int i = pane.indexOfTabComponent(ClosableTabRenderer.this);
        if (-1 != i) {
          return pane.getTitleAt(i);
        }
        return null;
      }
    };

    add(label);

    // Adds the gif extension and the /images location to the shared ResourceLoader before the
    // close icons are looked up.
    ResourceLoader.addResourceExtension("gif");
    ResourceLoader.addResourceLocation("/images");
    this.enabledIcon = ResourceLoader.lookupIconResource("Close_enabled");
    this.disabledIcon = ResourceLoader.lookupIconResource("Close_disabled");

    // tab button
    FlatButton buts = new FlatButton() {
      public void mouseEntered(java.awt.event.MouseEvent ev) {
        setMyImageIcon(enabledIcon);
        repaint();
      };

      public void mouseExited(java.awt.event.MouseEvent ev) {
        setMyImageIcon(disabledIcon);
        repaint();
      };
      
      /**
       * Selects this tab's component before closing it, then restores the
       * previously selected component if it is still present.
       */
      public void mouseClicked (MouseEvent mouseEvent) {
        // Only the left button closes. The tab's component is selected first so the inherited
        // close action works on this tab rather than the active one.
        if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
          Component dc = ClosableTabRenderer.this.pane.getSelectedComponent();

          pane.setSelectedComponent(ClosableTabRenderer.this.component);          
          // Sets a process-wide system property before the close action runs.
          System.setProperty("executeInNewThread", "false");
          super.mouseClicked(mouseEvent);
          
          // If the previously selected component is still in a container after the close, it is
          // selected again. This dereferences dc, so a pane with no selected component throws.
          if (dc.getParent() != null) {
        	  pane.setSelectedComponent(dc);
          } 
          
        }
      }
    };

    buts.initComponents(this.disabledIcon,
        RB.getString("toolbar.file.close.tip"),
        "close", menuListener);

    buts.setMyDimension(BUTTON_SIZE);

    buts.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    add(buts);

    // add more space to the top of the component
    setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
  }

}
