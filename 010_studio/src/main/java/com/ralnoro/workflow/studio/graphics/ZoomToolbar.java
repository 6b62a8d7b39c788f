/*
 * Provides a one-combo-box toolbar that rescales a workflow drawing. Picking an entry fires the
 * inner listener, which runs doZoom(). The fit and fit-to-selection entries go through
 * getZoomToFitZoomFactor, which measures figure bounds against the visible canvas, and percentage
 * entries are parsed into a scale factor. Both paths end in the private doZoom(double, String),
 * which scales the GEF editor, resizes the drawing panel and records the selection. The drawing
 * panel is held in a static field shared by every instance, so setCurrentDrawingPane must be
 * called before any zoom runs.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;

/**
 * Represents the Zoom toolbar in Workflow Studio
 */
public class ZoomToolbar extends JToolBar
{
	private JComboBox combo_zoomFactor;

	/**
	 * Text of the last applied zoom entry, returned by getZoomFactor; setZoomFactor changes it
	 * without zooming.
	 */
	private String lastSelected = null;

	// Contents displayed in ComboBox
	private Vector<String> contents = new Vector<String>();

	// Custom contents added by the user
	private Vector<String> customContents = null;
	/**
	 * Fit entries and fixed percentages, kept at the end of contents after any custom entries.
	 */
	private Vector<String> defaultContents = new Vector<String>();

	// listener for ComboBox ActionListener
	private Combo_ZoomActionListener zoomcomboListener = null;

	// Reference to the current drawingpanel in use
	private static DrawingPanel curDrawingPane = null;

	public static final String ZOOM_TO_FIT_STR		= RB.getString("toolbar.zoom.toFit.txt");
	public static final String ZOOM_TO_SELECTED_STR	= RB.getString("toolbar.zoom.toSelected.txt");
	public static final String ZOOM_TO_PAGE_STR		= RB.getString("toolbar.zoom.toPage.txt");

	/**
	 * Construct a ZoomToolbar
	 */
	public ZoomToolbar() {
		super();

		initComponents();
		lastSelected = (String)combo_zoomFactor.getSelectedItem();
	}

	private void initComponents()
	{
		setLayout(new FlowLayout(FlowLayout.CENTER, 4, 3));
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		defaultContents.addElement(ZOOM_TO_FIT_STR);
		defaultContents.addElement(ZOOM_TO_SELECTED_STR);

		defaultContents.addElement("10%");
		defaultContents.addElement("25%");
		defaultContents.addElement("50%");
		defaultContents.addElement("75%");
		defaultContents.addElement("100%");
		defaultContents.addElement("125%");
		defaultContents.addElement("150%");

		contents.addAll(defaultContents);
		combo_zoomFactor = new JComboBox(contents);
		// Starts at 100%, a factor of 1.0; the listener is attached afterwards, so this selection
		// runs no zoom.
		combo_zoomFactor.setSelectedItem("100%");
		combo_zoomFactor.setEditable(false);
		combo_zoomFactor.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.lightGray));

		zoomcomboListener = new Combo_ZoomActionListener();
		combo_zoomFactor.addActionListener(zoomcomboListener);

		add(combo_zoomFactor);
		setFloatable(false);
	}

	public void setCustomZoom(String[] zoomfactors)
	{
		// Refills the current custom list in the given order by inserting each element at the
		// front, starting from the last; contents is not rebuilt.
		customContents.removeAllElements();
		for (int i = zoomfactors.length - 1; i >= 0; i--)
			customContents.add(0, zoomfactors[i]);
	}

	/**
	 * Adopts the caller's vector as the custom list, so zoom values added later are inserted into
	 * it, and lists the custom entries before the defaults.
	 */
	public void setCustomZoom(Vector<String> zoomfactors) {
		customContents = zoomfactors;
		contents.removeAllElements();
		contents.addAll(customContents);
		contents.addAll(defaultContents);
	}

	/**
	 * For example, "125%" has '%' at index 3, becomes "125", parses to 125.0, scales to 1.25 and
	 * is turned back into "125%". Text with no '%', such as "80", gives 0.8 and "80%". A '%' at
	 * index 0 is not stripped, so parsing fails.
	 */
	public void doZoom() {
		String value = (String)combo_zoomFactor.getSelectedItem();

		if (ZOOM_TO_FIT_STR.equalsIgnoreCase(value)) {
			getZoomToFitZoomFactor(true, value);
		}
		else if (ZOOM_TO_SELECTED_STR.equalsIgnoreCase(value)) {
			getZoomToFitZoomFactor(false, value);
		}
		else {

			double zoomFactor = 0;

			int index = value.indexOf('%');
			if (index >= 1)
				value = value.substring(0, index);
			try {
				zoomFactor = Double.parseDouble(value);
				zoomFactor *= 0.01;
				value = value + "%";
			} catch (NumberFormatException nfe) {
				// Unparseable text is ignored: there is no zoom and no list change.
				return;
			}

			doZoom(zoomFactor, value);
		}
	}

	/**
	 * Scales the editor and sizes the drawing to the panel's default size times the factor, so
	 * 1000x800 at 0.5 gives 500x400. A label not yet listed is put at the top of the custom
	 * entries, the custom entries are moved back to the front of contents, and index 0 is
	 * selected.
	 */
	private void doZoom(double zoomFactor, String value) {
		Editor editor = curDrawingPane.getEditor();
		editor.setScaleInt(zoomFactor);
		Dimension newArea = new Dimension((int)(curDrawingPane.getDefaultSize().getWidth() * zoomFactor), (int)(curDrawingPane.getDefaultSize().getHeight() * zoomFactor));
		curDrawingPane.setDrawingSize(newArea);

		if (!contents.contains(value)) {
			contents.removeAll(customContents);
			customContents.add(0, value);
			contents.addAll(0, customContents);
			combo_zoomFactor.setSelectedIndex(0);
		}
		else
			combo_zoomFactor.setSelectedItem(value);

		lastSelected = (String)combo_zoomFactor.getSelectedItem();

		curDrawingPane.setCurrentZoomFactor(lastSelected);
	}

	/**
	 * Convenience class for ZoomToolbar's combo_zoomFactor ActionListener
	 */
	private class Combo_ZoomActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			doZoom();
		}
	}

	/**
	 * Get the zoom factor value in percentage
	 */
	public String getZoomFactor()
	{
		return lastSelected;
	}

	/**
	 * Set the zoom factor to this value
	 */
	public void setZoomFactor(String zoom)
	{
		// The listener is detached while selecting, so a value set from code updates the display
		// without running a zoom.
		combo_zoomFactor.removeActionListener(zoomcomboListener);
		combo_zoomFactor.setSelectedItem(zoom);
		combo_zoomFactor.addActionListener(zoomcomboListener);
		lastSelected = zoom;
	}

	public void setCurrentDrawingPane(DrawingPanel dp)
	{
		curDrawingPane = dp;
	}

	/**
	 * Compute the zoom factor such that the entire Workflow fits into the
	 * available canvas.
	 */
	private void getZoomToFitZoomFactor(boolean ignoreSelection, String value) {
		// The first figure's bounds are the starting area; with no figures the method returns
		// without zooming.
		Editor editor = curDrawingPane.getEditor();
		Enumeration figEnum = editor.figs();
		Fig fig = figEnum.hasMoreElements() ? (Fig)figEnum.nextElement() : null;
		Rectangle totalRect = null;
		if (null != fig) {
			totalRect = fig.getBounds();
			figEnum = editor.figs();
			double zoomFactor = 0;

			Rectangle visibleRect = editor.getJComponent().getVisibleRect();
			double widthRatio;
			double heightRatio;

			if (ignoreSelection) {
				while (figEnum.hasMoreElements()) {
					fig = (Fig) figEnum.nextElement();
					totalRect.add(fig.getBounds());
				}
			} else {
				if (0 == editor.getSelectionManager().size()) {
					return;
				}
				totalRect = editor.getSelectionManager().getContentBounds();
			}

			// Compute the width and height scaling ratios
			widthRatio  = visibleRect.getWidth()  / totalRect.getWidth();
			// Each ratio gives how much of the area fits along one axis. A 1600x900 area in an
			// 800x600 view gives 0.5 and about 0.667, and the smaller value, 0.5, is taken below
			// so that both axes fit.
			heightRatio = visibleRect.getHeight() / totalRect.getHeight();

			// Take the lower of the scaling ratios to fit the image into
			// the available canvas
			zoomFactor = (widthRatio  < heightRatio)? widthRatio  : heightRatio;

			double oldZoomFactor = editor.getScale();
			doZoom(zoomFactor, value);

			// Resizing the drawing can change the visible rectangle, so the ratio is measured
			// again and used to scale the content bounds into the rectangle scrolled into view.
			visibleRect = editor.getJComponent().getVisibleRect();
			widthRatio = visibleRect.getWidth() / totalRect.getWidth();
			heightRatio = visibleRect.getHeight() / totalRect.getHeight();
			zoomFactor = (widthRatio < heightRatio)? widthRatio  : heightRatio;

			int scaledX = (int)(totalRect.getX() * zoomFactor);
			int scaledY = (int)(totalRect.getY() * zoomFactor);
			int scaledW = (int)(totalRect.getWidth() * zoomFactor);
			int scaledH = (int)(totalRect.getHeight() * zoomFactor);

			editor.getJComponent().scrollRectToVisible(new Rectangle(scaledX, scaledY, scaledW, scaledH));

			if(oldZoomFactor < 1){
			    editor.getJComponent().scrollRectToVisible(new Rectangle(scaledX, scaledY, scaledW, scaledH));
			}
		}
	}
	
	public void setToolbarEnabled(boolean enable) {
		combo_zoomFactor.setEnabled(enable);
	}
}
