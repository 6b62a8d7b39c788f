/*
 * Keeps the graphic-looks editor in step with the diagram selection. On each change it loads the
 * colors, line width and font of a single selected figure, resets to ProcessFig defaults when
 * nothing is selected, and enables only the panel controls that fit every selected figure. Nothing
 * happens while the looks component is missing or not showing.
 */
package com.ralnoro.workflow.studio.drawing.listeners;

import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.RepaintableFig;
import com.ralnoro.workflow.studio.drawing.graphics.RepaintableLine;
import com.ralnoro.workflow.studio.graphics.GraphicLooksComponent;
import com.ralnoro.workflow.studio.graphics.GraphicLooksPanel;
import com.ralnoro.workflow.studio.graphics.StudioFrame;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.event.GraphSelectionEvent;
import org.tigris.gef.event.GraphSelectionListener;

public class StudioGraphSelectionListener implements GraphSelectionListener {

  public void selectionChanged(GraphSelectionEvent gse) {
    Vector v_selections = gse.getSelections();

    doModifyGraphicLooksComponent(v_selections);
  }

  private void doModifyGraphicLooksComponent(Vector v_selections) {
      GraphicLooksComponent glComponent = StudioFrame.getGraphicLooksComponent();
      // Returning here also skips the control enabling below, so panel states are refreshed only
      // while the component is on screen.
      if (null == glComponent || !glComponent.isShowing())
        return;

      if (0 == v_selections.size()) {
        glComponent.setLineColor(ProcessFig.OUTLINE_COLOR);
        glComponent.setFillColor(ProcessFig.FILL_COLOR);
        glComponent.setTextColor(ProcessFig.TEXT_COLOR);
        glComponent.setFontName( ProcessFig.DEFAULT_FONT_FAMILY);
        glComponent.setFontSize(ProcessFig.DEFAULT_FONT_SIZE);
        glComponent.setFontStyle(ProcessFig.DEFAULT_FONT_STYLE);
      }
      else if (1 == v_selections.size()) {
        Object fig = v_selections.get(0);
        if (fig instanceof RepaintableLine) {
          RepaintableLine rl = (RepaintableLine)fig;
          glComponent.setLineColor(rl.getLineColor());
          glComponent.setLineWidth(rl.getLineThickness());
        }
        if (fig instanceof RepaintableFig) {
          RepaintableFig repFig = (RepaintableFig) fig;
          glComponent.setFillColor(repFig.getFillColor());
          glComponent.setTextColor(repFig.getTextColor());
          glComponent.setFontName(repFig.getFontName());
          glComponent.setFontSize(repFig.getFontSize());
          // style bits: 1 = bold, 2 = italic, 4 = underlined
          int fontStyle = 0;
          fontStyle |= repFig.isTextBoldened() ? RepaintableFig.INT_BOLD : 0;
          fontStyle |= repFig.isTextItalicized() ? RepaintableFig.INT_ITALIC : 0;
          fontStyle |= repFig.isTextUnderlined() ? RepaintableFig.INT_UNDERLINE : 0;
          glComponent.setFontStyle(fontStyle);
        }
      }
      else {
        // With several figures selected, all three colors show white. Font settings and line width
        // keep whatever values they held before.
        glComponent.setLineColor(Color.WHITE);
        glComponent.setFillColor(Color.WHITE);
        glComponent.setTextColor(Color.WHITE);
      }

      // Each flag starts true and falls at the first figure not of its type, so with an empty
      // selection all three stay true.
      boolean allProcessFigs = true;
      boolean allRepaintableLines = true;
      boolean allRepaintableFigs = true;
      Iterator iter = v_selections.iterator();
      while (iter.hasNext()) {
        Object fig = iter.next();
        if (allProcessFigs && !(fig instanceof ProcessFig))
          allProcessFigs = false;
        if (allRepaintableLines && !(fig instanceof RepaintableLine))
          allRepaintableLines = false;
        if (allRepaintableFigs && !(fig instanceof RepaintableFig))
          allRepaintableFigs = false;
      }

      GraphicLooksPanel panel = (GraphicLooksPanel)StudioFrame.getGraphicLooksPanel();

      // Image controls need a non-empty selection. Outline and text controls stay enabled even
      // when nothing is selected, because their flags remain true.
      panel.setImageControlsEnabled(v_selections.size() > 0 && allProcessFigs);
      panel.setOutlineControlsEnabled(allRepaintableLines);
      panel.setTextControlsEnabled(allRepaintableFigs);
    }
  }
