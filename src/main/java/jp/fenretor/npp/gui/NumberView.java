/*
 * Draws one board cell: its candidates are laid out in the smallest square grid that holds them
 * and stamped one at a time with a single shared JLabel. Moving the mouse highlights the candidate
 * under the pointer. A press passes that candidate's value and the mouse button to every
 * registered NumberSelectListener. Colours show whether the cell is locked, fixed, down to one
 * candidate or in error.
 */
package jp.fenretor.npp.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import jp.fenretor.npp.NumberModel;

public class NumberView extends JPanel {
    	
	private NumberModel model_;
	private JLabel renderer_;
	/**
	 * Bold serif fonts indexed by point size 0 to 63 are built once, so painting only picks one.
	 */
	private static Font[] FONT_SIZES = new Font[64];
	private static final RenderingHints NUM_HINTS = new RenderingHints(
			RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	private static final Color SELECTED_BACKGROUND = new Color(255, 200, 200);
	private List listener_;
	/**
	 * Index of the candidate under the pointer, or -1 when none is highlighted.
	 */
	private int focusNo_ = -1;
	
	static {
		for (int i = 0; i < FONT_SIZES.length; i++) {
			FONT_SIZES[i] = new Font("Serif", Font.BOLD, i);
		}
	}
	
	public NumberView(NumberModel model) {
		model_ = model;
		
		listener_ = new ArrayList();
		
		renderer_ = new JLabel();
		renderer_.setHorizontalAlignment(JLabel.CENTER);

		MouseOverListener mol = new MouseOverListener(this); 
        addMouseListener(mol);
		addMouseMotionListener(mol);

		
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
        
        int cnt = model_.getCount();
        int w = getWidth();
        int h = getHeight();
        
        switch (cnt) {
        // A cell with no candidates is left blank.
        case 0:
            break;
        default:
            paintNumber(g, w, h);
            break;
        }		
	}
	
	public Dimension getPreferredSize() {
		// Asks to fill its parent, so each cell takes the whole slot that the parent's layout
		// gives it.
		if (getParent() != null)
			return getParent().getSize();
        return super.getPreferredSize();
	}
	
	public void setRenderer(JLabel c) {
		renderer_ = c;
	}

    private int _getSquareRoot() {
     	// Side of the candidate grid: 5 candidates give ceil(sqrt(5)) = 3, a 3x3 grid with 4 slots
     	// left empty.
     	return (int) Math.ceil(Math.sqrt(model_.getCount()));
    }
    
    
    public void paintNumber(Graphics g, int w, int h) {

     	int sqrt = _getSquareRoot();
    	
    	// The font size fits one slot and is clamped to 6 through 63; a 60x60 cell with 3 slots
    	// per side gets 60 / 3 - 1 = 19.
    	int fsize = Math.min(getWidth(), getHeight()) / sqrt - 1;

    	if (fsize >= FONT_SIZES.length)
    		fsize = FONT_SIZES.length - 1;
        if (fsize < 6)
        	fsize = 6;
        
        renderer_.setFont(FONT_SIZES[fsize]);
        
        ((Graphics2D)g).setRenderingHint(
        		RenderingHints.KEY_TEXT_ANTIALIASING,
        		RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        
    	int[] nums = model_.getNumbers();
    	
        for(int i = 0; i < sqrt; i++) {
        	for(int j = 0; j < sqrt; j++) {

        		int n = i * sqrt + j;
        		
        		// The one label is reconfigured for each slot and painted at that slot's offset;
        		// translating back afterwards keeps each offset measured from the cell's origin.
        		renderer_.setText(String.valueOf(nums[n]));
        		renderer_.setSize(w / sqrt, h / sqrt);
        		renderer_.setForeground(_getForeground(n));
        		renderer_.setBackground(_getBackground(n));
        		
        		// Opacity makes the label fill its slot with the chosen background.
        		renderer_.setOpaque(true);

        		int tx = w * j / sqrt;
        		int ty = h * i / sqrt;

        		g.translate(tx, ty);
        		renderer_.paint(g);
        		g.translate(-tx, -ty);
				
           		// Painting stops after the last candidate, so the rest of a partly filled grid
           		// stays empty.
           		if (i * sqrt + j + 1 == nums.length)
        			return;
        			
           		
        	}
        }
    }   

    private static final Color FIX_COLOR = new Color(255, 255, 128);
    
    private Color _getForeground(int n) {
    	// One candidate is black when locked and blue otherwise, and several candidates are gray;
    	// the hovered slot turns red in every case.
    	Color color;
   		if (model_.getCount() == 1) {
   			if (model_.isLocked()) {
   				color = Color.black;
   			} else {
   				color = Color.blue;
   			}
   		} else {
   			color = Color.gray;
   		}
    	if (focusNo_ == n)
    		color = Color.red;
    	
    	return color;
    }
    
    private Color _getBackground(int n) {
		// Later checks override earlier ones: hovering gives pink; a locked cell is yellow, or
		// green when its fixed number equals its first candidate; an unlocked slot is green when
		// it holds the fixed number; an error turns the whole cell dark red.
		Color color = Color.white;
	   	if (focusNo_ == n)
    		color = SELECTED_BACKGROUND;
	   	if (model_.isLocked()) {
	   		color = FIX_COLOR;
	   		if (model_.getFixNumber() != NumberModel.NOT_FIX && model_.getFixNumber() == model_.getNumbers()[0])
	   			color = Color.GREEN;
	   	} else {
	   		if (model_.getFixNumber() ==  model_.getNumbers()[n])
	    		color = Color.GREEN;
	   	}
	   	
	   	if (model_.isError())
	   		color = Color.RED.darker();
	   	
	   	return color;
    	
    }
	
	public void setFocusArea(int n) {
		focusNo_ = n;
		repaint();
	}
	
	private void _fireNumberSelected(int n, MouseEvent e) {
		for (int i = 0; i < listener_.size(); i++) {
			((NumberSelectListener)listener_.get(i)).select(model_, n, e.getButton());
		}
	}
	
	public void addNumberSelectListener(NumberSelectListener l) {
		listener_.add(l);
	}
	
	public void removeAllNumberSelectListener() {
		listener_.clear();
	}
    
	private int _getIndex(int x, int y) {
    	int sqrt = _getSquareRoot();
    	// Maps a pixel to a slot row by row: in a 60x60 cell with 3 slots per side, (45, 10) gives
    	// row 10*3/60 = 0 and column 45*3/60 = 2, so index 2.
    	return (y * sqrt / getHeight()) * sqrt  + (x * sqrt / getWidth());
	}
	
    private static class MouseOverListener extends MouseInputAdapter {
    	final NumberView view;
    	MouseOverListener(NumberView view) {
    		this.view = view;
    	}
    	
        public void mousePressed(MouseEvent e) {
        	int n = view._getIndex(e.getX(), e.getY());
           	int[] nums = view.model_.getNumbers();
           	// Presses on empty slots are ignored, and listeners receive the candidate's value, not
           	// its index.
           	if (n >= 0 && n < nums.length)
           		view._fireNumberSelected(
           				nums[n], e);
        }
        
        public void mouseMoved(MouseEvent e) {
        	view.setFocusArea(view._getIndex(e.getX(), e.getY()));
        }
        
        public void mouseExited(MouseEvent e) {
        	// Leaving the cell clears the highlight.
        	view.setFocusArea(-1);
        }
    }
	
    

}
