package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.tigris.gef.base.Editor;

/**
 * The DrawingNavigator creates a small dialog
 * that contains a mini version of the drawing
 * and allows the user to navigate to the part
 * of the drawing that is viewable.
*/
public class DrawingNavigator
    extends javax.swing.JDialog
    implements java.awt.event.MouseListener , java.awt.event.MouseMotionListener
{
    /** creates a Drawing Navigator with the editor passed in.
     * @param editor -- the editor that contains an active drawing panel.
     * @see javax.swing.JDialog#JDialog
    */
    public DrawingNavigator( Editor editor )
    {
        super();

        initComponents( editor );
        pack();
        setResizable( true );
    }



    /**
     * Width of the mini drawing in pixels; its height follows the drawing's aspect ratio.
     */
    private static final int MY_WIDTH = 200;


    /**
     * Mini image size in pixels; createSmallImage sizes its image from these and mouseDragged
     * keeps the rectangle inside them.
     */
    private double resizeW = 0.0d;   // width to base all scaling with
    private double resizeH = 0.0d;  // height to base all scaling with
    /**
     * Ratio of MY_WIDTH to the editor component's preferred width at construction.
     */
    private double resizeScale;      // active scale of the change
    /**
     * Maps editor component pixels at the current editor scale to mini pixels; each
     * createSmallImage call recomputes it.
     */
    private double zoomedResizeScale = 1.0d;      // image scale versus the editor


    /** initComponents -- initializes components of the form.
     * initComponents is called from the constructor
     *
    */
    private void initComponents( Editor editor )
    {
        String title = RB.getString( "drawingNavigator.title.txt" );

        setTitle( title );

        JPanel con = (JPanel)getContentPane();

        con.setBorder( javax.swing.BorderFactory.createEmptyBorder( 5 , 5 , 5 , 5 ) );
        con.setRequestFocusEnabled( true );


        java.awt.Dimension pnlDrawingSize = new java.awt.Dimension( editor.getJComponent().getPreferredSize() );


        // The preferred width must be non-zero, or this double division gives Infinity. A width of
        // 800 gives 0.25.
        resizeScale = (double)MY_WIDTH / pnlDrawingSize.getWidth();

        panelDrawing = new MiniDrawing();
        panelDrawing.setBorder( javax.swing.BorderFactory.createLineBorder( java.awt.Color.gray , 1 ) );

        // With the scale above, resizeW comes out at MY_WIDTH and resizeH keeps the aspect ratio:
        // 800x600 gives 200x150.
        resizeW = resizeScale * pnlDrawingSize.getWidth();
        resizeH = resizeScale * pnlDrawingSize.getHeight();

        // Dimension rounds these doubles up to whole pixels.
        pnlDrawingSize.setSize( resizeW , resizeH );

        panelDrawing.setPreferredSize( pnlDrawingSize );

        con.add( panelDrawing , java.awt.BorderLayout.CENTER );
        panelDrawing.addMouseListener( this );
        panelDrawing.addMouseMotionListener( this );

        // Modal, so show() blocks until the dialog is closed.
        setModal( true );

    }


    /** private class that is the mini drawing panel.
     * Inner class MiniDrawing
    */
    private class MiniDrawing
        extends javax.swing.JPanel
    {
        /** paint — paints the small image of the drawing.
         * @param g the graphics context to paint with.
         * @see javax.swing.JComponent#paint
        */
        public void paint( java.awt.Graphics g )
        {
            super.paint( g );

            // The image is drawn first so the rectangles land on top of it.
            g.drawImage( drawingImage , 0 , 0 , this );
            int x = visibleRect.x;
            int y = visibleRect.y;
            int w = visibleRect.width;
            int h = visibleRect.height;
            g.drawRect( x , y , w , h );
            // The minus one keeps the right and bottom border lines inside the panel, since
            // drawRect covers one pixel more than the width and height it is given.
            g.drawRect( 0 , 0 , getWidth() - 1 , getHeight() - 1 );
        }

    }


    private java.awt.image.BufferedImage drawingImage = null;

    /**
     * Creates the image to show in the panel.
     * @param editor -- the editor that contains the drawing to scale down.
     */
    public void createSmallImage( Editor editor )
    {
        // Must run before show() for the image and rectangle to appear; each call replaces the
        // image and re-reads the editor's scroll position.
        drawingImage = null;
        // The int casts drop fractions, so the image can be one pixel smaller than the panel's
        // rounded-up preferred size.
        drawingImage = new java.awt.image.BufferedImage( (int)resizeW , (int)resizeH , java.awt.image.BufferedImage.TYPE_INT_RGB );

        currentJComponent = editor.getJComponent();

        java.awt.Dimension origArea = currentJComponent.getSize();
        double oldScale = editor.getScale();

        // The editor is switched to the mini scale only for the paint below, and the old scale is
        // put back straight after it.
        editor.setScaleInt( resizeScale );

        java.awt.Graphics imageGraphics = drawingImage.getGraphics();

        // if the grid is hidden them that means the
        // drawing is in sunken mode so the color we
        // are using here needs to match the color
        // of the editor.
        if ( editor.getGridHidden() )
        {
            imageGraphics.setColor( editor.getJComponent().getBackground() );
            imageGraphics.fillRect( 0 , 0 , (int)resizeW , (int)resizeH );
        }

        // now the drawing clip area is set.
        imageGraphics.setClip( 0 , 0 , origArea.width , origArea.height );


        editor.paint( imageGraphics );
        editor.setScaleInt( oldScale );

        // Read after the scale is restored, so the rectangle is in component pixels at the user's
        // zoom.
        visibleRect = currentJComponent.getVisibleRect();

        // resizeScale 0.25 with editor scale 2 gives 0.125, so a 400 pixel wide view becomes a 50
        // pixel wide rectangle.
        zoomedResizeScale = resizeScale / oldScale;

        // resize the visible rect
        double x = zoomedResizeScale * visibleRect.getX();
        double y = zoomedResizeScale * visibleRect.getY();
        double w = zoomedResizeScale * visibleRect.getWidth();
        double h = zoomedResizeScale * visibleRect.getHeight();
        visibleRect.setRect( x , y , w , h );
        // The next drag starts again from the rectangle just computed.
        isDragging = false;
    }



    /** mouseClicked — implements the MouseListener method.
     * @param evt the mouse to perform an action on
     * @see java.awt.event.MouseListener#mouseClicked
    */
    public void mouseClicked( java.awt.event.MouseEvent evt )
    {
    }


    /** mousePressed — implements the MouseListener method.
     * @param evt the mouse to perform an action on
     * @see java.awt.event.MouseListener#mousePressed
    */
    public void mousePressed( java.awt.event.MouseEvent evt )
    {
    }


    /** mouseReleased — implements the MouseListener method.
     * @param evt the mouse to perform an action on
     * @see java.awt.event.MouseListener#mouseReleased
    */
    public void mouseReleased( java.awt.event.MouseEvent evt )
    {
    }


    /** mouseEntered — implements the MouseListener method.
     * @param evt the mouse to perform an action on
     * @see java.awt.event.MouseListener#mouseEntered
    */
    public void mouseEntered( java.awt.event.MouseEvent evt )
    {
    }


    /** mouseExited — implements the MouseListener method.
     * @param evt the mouse to perform an action on
     * @see java.awt.event.MouseListener#mouseExited
    */
    public void mouseExited( java.awt.event.MouseEvent evt )
    {
    }


    /**
     * Draw my visible rectangle in the small view.
     */
    private java.awt.Rectangle visibleRect = new java.awt.Rectangle();
    private JPanel panelDrawing = new JPanel();

    public void show()
    {
        // Puts the pointer over the centre of the view rectangle before the dialog opens. Without
        // Robot support or permission, the pointer is left where it is.
        java.awt.Robot robot = null;

        try
        {
            robot = new java.awt.Robot();

            // get the small rect point translated to the
            // panel drawing so it is in the screen surface

            java.awt.Point pnt = new java.awt.Point( (int)visibleRect.getCenterX() , (int)visibleRect.getCenterY() );

            // Robot works in screen coordinates, so the panel point is converted first.
            SwingUtilities.convertPointToScreen( pnt , panelDrawing );

            robot.mouseMove( pnt.x , pnt.y );

            MouseEvent evt = new MouseEvent( panelDrawing , MouseEvent.MOUSE_DRAGGED , 0 , InputEvent.BUTTON1_MASK , pnt.x , pnt.y , 1 , false );

            this.mousePressed( evt );
        }
        catch ( java.awt.AWTException ex )
        {
            // do nothing if we get the error.
        }
        catch ( java.lang.SecurityException ex )
        {
        }


        panelDrawing.grabFocus();
        panelDrawing.repaint();

        // Called last: for this modal dialog it does not return until the dialog closes.
        super.show();
    }



    private boolean isDragging = false;

    /** mouseDragged — implements the MouseMotionListener method.
     * @param e the mouse to perform an action on
     * @see java.awt.event.MouseMotionListener#mouseDragged
    */
    public void mouseDragged( java.awt.event.MouseEvent e )
    {
        // center the drag point for the new view
        int cX = e.getX();
        int cY = e.getY();
        double dw = visibleRect.getWidth() / 2d;
        double dh = visibleRect.getHeight() / 2d;
        int sx = (int)(cX - dw);
        int sy = (int)(cY - dh);

        // Only createSmallImage resets isDragging, so this branch runs once for each image.
        if ( ! isDragging )
        {
            // on the first move then assume that we are
            // keeping the original scroll point (upper left)
            // and just start moving from there
            sx = (int)(visibleRect.x + dw);
            sy = (int)(visibleRect.y + dh);


            isDragging = true;
        }



        // if it is negative then a window can't start there.
        // Trim it back to the point where it will just touch
        // the lower edge.
        if ( sx < 0 )
        {
            sx = 0;
        }
        else
            {

                if ( ( sx + visibleRect.width ) > resizeW )
                {
                    sx = (int)resizeW - visibleRect.width;
                }
            }

        // if it is negative then a window can't start there.
        // Trim it back to the point where it will just touch
        // the lower edge.
        if ( sy < 0 )
        {
            sy = 0;
        }
        else
            {
                if ( ( sy + visibleRect.height ) > resizeH )
                {
                    sy = (int)resizeH - visibleRect.height;
                }
            }

        // adjust the visible rectangle based on the start values
        // of x and y and keep w,h and create the new visible area.
        visibleRect.setLocation( sx , sy );

        panelDrawing.repaint();


        // Converts back to editor component pixels. At a scale of 0.125, a mini x of 30 becomes
        // 240. The casts truncate.
        int newX = (int)( visibleRect.getX() / zoomedResizeScale );
        int newY = (int)( visibleRect.getY() / zoomedResizeScale );
        int newW = (int)( visibleRect.getWidth() / zoomedResizeScale );
        int newH = (int)( visibleRect.getHeight() / zoomedResizeScale );

        java.awt.Rectangle r = new java.awt.Rectangle( newX , newY , newW , newH );
        // Scrolls the editor's enclosing viewport so this region is shown.
        currentJComponent.scrollRectToVisible( r );
    }




    /** mouseMoved — implements the MouseMotionListener method.
     * @param evt the mouse to perform an action on
     * @see java.awt.event.MouseMotionListener#mouseMoved
    */
    public void mouseMoved( java.awt.event.MouseEvent evt )
    {
    }


    /**
     * Set by createSmallImage; mouseDragged needs it set before any drag.
     */
    private JComponent currentJComponent = null;


}
