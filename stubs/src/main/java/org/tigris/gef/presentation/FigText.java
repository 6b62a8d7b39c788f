// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.StringTokenizer;

/**
 * Text in a box: font, colours, margins and justification. The box's height follows its text, and its width grows to fit it.
 */
public class FigText extends Fig {

    public static final int JUSTIFY_LEFT = 0;
    public static final int JUSTIFY_RIGHT = 1;
    public static final int JUSTIFY_CENTER = 2;

    protected Font _font = new Font("Dialog", Font.PLAIN, 10);
    protected String _curText = "";
    protected Color _textColor = Color.black;
    protected Color _textFillColor = Color.white;
    protected boolean _textFilled = false;
    protected boolean _underline = false;
    protected boolean _multiLine = true;
    protected int _justification = JUSTIFY_LEFT;
    protected int _lineHeight;
    protected int _lineSpacing = 0;
    protected int _topMargin = 1;
    protected int _botMargin = 1;
    protected int _leftMargin = 1;
    protected int _rightMargin = 1;
    protected Dimension _minimumSize;

    /** A box built with no width or height takes the size of one line and its margins. */
    public FigText(int x, int y, int w, int h) {
        super(x, y, w, h);
        _filled = false;
        _lineWidth = 0;
        if (0 == _w || 0 == _h) {
            Dimension min = getMinimumSize();
            _w = Math.max(_w, min.width);
            _h = Math.max(_h, min.height);
        }
    }

    public FigText(int x, int y, int w, int h, Color textColor, Font font) {
        this(x, y, w, h);
        _textColor = textColor;
        if (null != font)
            _font = font;
    }

    public String getText() { return _curText; }

    public void setText(String text) {
        _curText = (null == text) ? "" : text;
        calcBounds();
        endTrans();
    }

    public Font getFont() { return _font; }

    public void setFont(Font f) {
        _font = f;
        calcBounds();
    }

    public void setFontFamily(String familyName) {
        setFont(new Font(familyName, _font.getStyle(), _font.getSize()));
    }

    public int getFontSize() { return _font.getSize(); }

    public void setFontSize(int size) {
        setFont(new Font(_font.getFamily(), _font.getStyle(), size));
    }

    public boolean getBold() { return _font.isBold(); }

    public void setBold(boolean b) {
        int style = (_font.getStyle() & ~Font.BOLD) | (b ? Font.BOLD : 0);
        setFont(new Font(_font.getFamily(), style, _font.getSize()));
    }

    public boolean getItalic() { return _font.isItalic(); }

    public void setItalic(boolean i) {
        int style = (_font.getStyle() & ~Font.ITALIC) | (i ? Font.ITALIC : 0);
        setFont(new Font(_font.getFamily(), style, _font.getSize()));
    }

    public boolean getUnderline() { return _underline; }
    public void setUnderline(boolean u) { _underline = u; }
    public Color getTextColor() { return _textColor; }
    public void setTextColor(Color c) { _textColor = c; }
    public void setTextFillColor(Color c) { _textFillColor = c; }
    public void setTextFilled(boolean b) { _textFilled = b; }
    public void setJustification(int j) { _justification = j; }
    public void setMultiLine(boolean b) { _multiLine = b; }
    public void setLineSpacing(int s) { _lineSpacing = s; calcBounds(); }
    public void setTopMargin(int m) { _topMargin = m; calcBounds(); }
    public void setBotMargin(int m) { _botMargin = m; calcBounds(); }
    public void setLeftMargin(int m) { _leftMargin = m; calcBounds(); }
    public void setRightMargin(int m) { _rightMargin = m; calcBounds(); }

    /** Sets the smallest size the box may take. */
    public void stuffMinimumSize(Dimension d) {
        _minimumSize = d;
    }

    @SuppressWarnings("deprecation")
    protected FontMetrics getFontMetrics() {
        return Toolkit.getDefaultToolkit().getFontMetrics(_font);
    }

    /** The size the text needs, margins included. */
    public Dimension getMinimumSize() {
        FontMetrics fm = getFontMetrics();
        int lineHeight = fm.getHeight() + _lineSpacing;
        int lines = 0;
        int width = 0;
        StringTokenizer tok = new StringTokenizer(_curText, "\n", true);
        boolean lastWasNewline = true;
        while (tok.hasMoreTokens()) {
            String line = tok.nextToken();
            if ("\n".equals(line)) {
                if (lastWasNewline)
                    lines++;
                lastWasNewline = true;
                continue;
            }
            lastWasNewline = false;
            lines++;
            width = Math.max(width, fm.stringWidth(line));
        }
        lines = Math.max(lines, 1);
        int w = width + _leftMargin + _rightMargin;
        int h = lines * Math.max(lineHeight, 1) + _topMargin + _botMargin;
        if (null != _minimumSize) {
            w = Math.max(w, _minimumSize.width);
            h = Math.max(h, _minimumSize.height);
        }
        return new Dimension(w, h);
    }

    /** Fits the box to its text: the height follows the text, the width only grows; an empty text leaves it as it is. */
    public void calcBounds() {
        if (null == _font || null == _curText || 0 == _curText.length())
            return;
        FontMetrics fm = getFontMetrics();
        _lineHeight = fm.getHeight();
        Dimension min = getMinimumSize();
        if (_w < min.width)
            _w = min.width;
        _h = min.height;
    }

    public void setPoints(Handle h, int mX, int mY) {
        SelectionBox.resize(this, h, mX, mY);
    }

    public void paint(Graphics g) {
        if (!_displayed)
            return;
        if (_filled && null != _fillColor) {
            g.setColor(_fillColor);
            g.fillRect(_x, _y, _w, _h);
        }
        if (_textFilled && null != _textFillColor) {
            g.setColor(_textFillColor);
            g.fillRect(_x + _lineWidth, _y + _lineWidth, _w - 2 * _lineWidth, _h - 2 * _lineWidth);
        }
        if (_lineWidth > 0 && null != _lineColor) {
            g.setColor(_lineColor);
            drawRect(g, _x, _y, _w, _h, _lineWidth, _dashed);
        }
        if (null == _textColor || null == _curText)
            return;
        g.setFont(_font);
        g.setColor(_textColor);
        FontMetrics fm = g.getFontMetrics(_font);
        int lineHeight = fm.getHeight() + _lineSpacing;
        int y = _y + _topMargin + fm.getAscent();
        String[] lines = _curText.split("\n", -1);
        for (String line : lines) {
            int lineWidth = fm.stringWidth(line);
            int x;
            if (JUSTIFY_CENTER == _justification)
                x = _x + (_w - lineWidth) / 2;
            else if (JUSTIFY_RIGHT == _justification)
                x = _x + _w - _rightMargin - lineWidth;
            else
                x = _x + _leftMargin;
            g.drawString(line, x, y);
            if (_underline)
                g.drawLine(x, y + 1, x + lineWidth, y + 1);
            y += Math.max(lineHeight, 1);
        }
    }
}
