package com.lannotia.lib.gui;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 *
 * A JComboBox accepting text as easily and naturally as it 
 * accepts selections. Specifically, SearchableJComboBox allows
 * combo box textual entries: as one types text, combo selections matching 
 * the text are displayed and selectable in the 
 * letter-by-letter-narrowing-selection-list manner expected by 
 * most users.
 * It is also possible to enter text which doesn't match
 * any selectable item, by typing the 
 * desired entry and pressing <B>ENTER</B>. After doing this, the list of
 * choices will be replaced by the current combo box content. 
 * <P>
 * If a JComponent is set via the
 * <B>setNextFocusableJComponent()</B> method, that component
 * receives focus immediately after an ENTER keystroke.
 * <p>
 *
 * To create a SearchableJComboBox, instantiate it using a 
 * DefaultComboBoxModel listing all selectable choices. 
 * (The <B>getDefaultComboBoxModel()</B> method can be used to obtain this model.)
 * <P>
 *
 * NOTE: When instantiated, this class creates and stores an internal 
 * Object[] copy of the choices for multiple purposes: 
 * <UL>
 * <LI>Narrowing text-based selections as users type
 * <LI>Resolving the selected Object from the current text
 * </UL>
 * The copy is rebuilt when items are added to or removed from the
 * default model while this combo box listens to it.
 * <P>
 */
public class SearchableJComboBox extends JComboBox implements KeyListener, ListDataListener
{
	private JComponent nextFocusableComponent = null;
	private boolean debug = false;

	private DefaultComboBoxModel defaultModel = null;
	private Object[] fullSearchArray = null;

	private JTextField watchedField = null;
	private SearchableJComboBoxCallerIF callingParent = null;

	/**
	 * The caller is stored before the first setSelectedIndex, so its callback already runs during
	 * construction. The search array is a snapshot of the model taken here.
	 */
	public SearchableJComboBox(DefaultComboBoxModel model, SearchableJComboBoxCallerIF callingParent, boolean editable)
	{

		defaultModel = model;
		this.callingParent = callingParent;
                
		addItemListener(new ItemListener() 
        {
            @Override
            public void itemStateChanged(ItemEvent evt) 
            {
                itemItemStateChanged(evt);
            }
        });
                
		fullSearchArray = createFullSearchArray(defaultModel);

		setFont(new Font("Dialog", 0, 12));
		setEditable(editable);
		setModel(defaultModel);
		setSelectedIndex(-1);

		// The key listener goes on the editor's text field, since typing happens there rather than
		// on the combo itself. The cast requires the editor component to be a JTextField.
		watchedField = (JTextField) getEditor().getEditorComponent();
		watchedField.addKeyListener(this);
	}

	/**
	 * Copies the model's current elements and also assigns the field, so the field and the
	 * returned value are the same array.
	 */
	private Object[] createFullSearchArray(DefaultComboBoxModel model)
	{
		fullSearchArray = new Object[model.getSize()];
		for(int i=0;i<model.getSize();i++)
		{
			fullSearchArray[i] = model.getElementAt(i);
		}
		return fullSearchArray;
	}

	public void setDebug(boolean debug){this.debug = debug;}

	public void setNextFocusableJComponent(JComponent nextFocusableComponent){this.nextFocusableComponent = nextFocusableComponent;}
	
	/**
	 * Every selection change through this method notifies the caller, including the -1 resets and
	 * each filtering keystroke.
	 */
	@Override
        public void setSelectedIndex(int index) 
	{
		super.setSelectedIndex(index);
		if ( callingParent != null )
		{
			callingParent.searchableItemSelected();
		}
	}
        
        /**
         * Because setModel registers the combo itself as the model's ListDataListener, these
         * overrides replace JComboBox's own handling of model changes. Selection changes arrive
         * here as contentsChanged and leave the search array as it is.
         */
        @Override public void contentsChanged(ListDataEvent e){}

        @Override
        public void intervalAdded(ListDataEvent e)
        {
            if(debug)
                System.out.println("ListDataListener.intervalAdded() called...");
            
            // The size check turns a repeated notification into a no-op. Once the combo is
            // registered here and again by setModel(defaultModel), each change arrives twice, and
            // only the first call rebuilds the array.
            if( (e.getSource() == defaultModel)
                    && ( defaultModel.getSize() != fullSearchArray.length))
            {
                if(debug)
                    System.out.println("Item added, recompiling searchable Object[]");
                
                fullSearchArray = createFullSearchArray(defaultModel);
            }
            else if(debug)
                System.out.println("Item added, NOT recompiling searchable Object[]");
        }

        @Override
        public void intervalRemoved(ListDataEvent e)
        {
            if(debug)
                System.out.println("ListDataListener.intervalRemoved() called...");
            
            // Same rule as for additions: the rebuild is skipped when the array already has the
            // model's length.
            if( (e.getSource() == defaultModel)
                    && ( defaultModel.getSize() != fullSearchArray.length))
            {
                if(debug)
                    System.out.println("Item removed, recompiling searchable Object[]");
                
                fullSearchArray = createFullSearchArray(defaultModel);
            }
            else if(debug)
                System.out.println("Item removed, NOT recompiling searchable Object[]");
        }
        
        /**
         * Adds this combo to the default model only when that model has no listener at all.
         * JComboBox.setModel registers the combo itself on the model it shows and removes it from
         * the previous one, so while a temporary model is shown the default model would otherwise
         * stop reporting additions and removals. If any other listener is attached, nothing is
         * added here.
         */
        private void ensureThatWeReceiveDefaultModelEvents()
        {
            ListDataListener[] listeners = defaultModel.getListDataListeners();
            if(debug)
                System.out.println("defaultModelListeners.length [" + listeners.length + "]");
            
            if(listeners.length == 0)
            {
                if(debug)
                    System.out.println("adding this as listener to list events");
                defaultModel.addListDataListener(this);
            }
        }
	
	public DefaultComboBoxModel getDefaultComboBoxModel(){return defaultModel;}  
	public void keyTyped(KeyEvent evt) {}
        public void keyPressed(KeyEvent evt) {}

	public void keyReleased(KeyEvent evt)
	{
		if ( evt.getKeyCode() == KeyEvent.VK_ENTER )
		{
			Object selectedItem = getSelectedItem();

			//
			//Save typed text as new model element or set to empty list

			if(debug)
				System.out.println("KeyEvent.VK_ENTER detected, selectedItem [" + selectedItem + "]");

			// Non-empty text becomes the only list entry and stays selected. Empty text restores
			// the full list with no selection, which also fires the caller's callback through
			// setSelectedIndex.
			if(watchedField.getText().length()!=0)
			{
				if(debug)
					System.out.println("VK_ENTER detected, selecting entry [" + this.getSelectedItem() + "]");

				String[] oneEntry =
				{
					watchedField.getText() 
				};

				this.setModel(new DefaultComboBoxModel(oneEntry));
				watchedField.setCaretPosition((oneEntry[0]).length());

                                ensureThatWeReceiveDefaultModelEvents();
			}
			else
			{
				//Reset combo list to original state
				if(debug)
					System.out.println("VK_ENTER detected on an empty list/text string, resetting model");

				this.setModel(defaultModel);
				this.setSelectedIndex(-1);
			}

			//Close the popup and move focus on, if a next component is set
			this.setPopupVisible(false);
			if ( nextFocusableComponent != null )
				nextFocusableComponent.requestFocus();  //enable the next Swing focus component

			return;
		}
		else if ( evt.getKeyCode() == KeyEvent.VK_DOWN
			|| evt.getKeyCode() == KeyEvent.VK_UP
			|| evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN
			|| evt.getKeyCode() == KeyEvent.VK_PAGE_UP )
		{
			if(debug)
				System.out.println("keyboard navigation (VK_DOWN, VK_UP, VK_PAGE_DOWN, VK_PAGE_UP) detected, selected item [" + this.getSelectedItem()
						+ "] text [" + watchedField.getText() + "]");

			return;
		}

		// Only the text before the caret counts, lowercased. For example, if the editor shows
		// "Madrid" with the caret at 2, keysTyped is "ma", and the tail after the caret is
		// ignored.
		String keysTyped = watchedField.getText().substring(0, watchedField.getCaretPosition()).toLowerCase();
		if(evt.getKeyCode() == KeyEvent.VK_ESCAPE 
                        || evt.getKeyCode() == KeyEvent.VK_END)
		{
			if(debug)
				System.out.println("VK_ESCAPE leaving entry as typed");

			// ESCAPE and END keep the text before the caret, as typed, as the single entry, with
			// the popup closed.
			String[] oneEntry =
			{
				watchedField.getText().substring(0, watchedField.getCaretPosition()) 
			};

			this.setModel(new DefaultComboBoxModel(oneEntry));
			this.setSelectedIndex(0);
			this.setPopupVisible(false);
			watchedField.setCaretPosition(keysTyped.length());
                        
                        
			ensureThatWeReceiveDefaultModelEvents();
			return;
		}
		else if((keysTyped.length()==0)
			|| (evt.getKeyCode() == KeyEvent.VK_HOME))
		{
			//Reset Combo to default state
			if(debug)
				System.out.println("backspace to beginning detected, resetting default model");

			this.setModel(defaultModel);
			this.setSelectedIndex (-1);
			this.setPopupVisible(true);
			watchedField.setCaretPosition(0);
			return;
		}

		//
		//Build filtered list based on typeahead
		//

		Vector filteredNames = new Vector(); //standard String Vector for comparison ease
		for (int i=0;i<fullSearchArray.length;i++)
		{
			if(fullSearchArray[i].toString().toLowerCase().startsWith(keysTyped))
				filteredNames.add(fullSearchArray[i]);
		}

		if(filteredNames.size()>0)
		{
			if(debug)
				System.out.println("filtered items found, instantiating model w/ filtered names");

			// The filtered list holds the original objects, prefix-matched on toString ignoring
			// case. The first match is selected and the caret goes back to the end of the typed
			// part, so typing continues there.
			this.setModel(new DefaultComboBoxModel(filteredNames));
			this.setSelectedIndex(0);
			this.setPopupVisible(true);
			watchedField.setCaretPosition(keysTyped.length());
                        
			ensureThatWeReceiveDefaultModelEvents();
		}
		else {
			//Combo must now only contain the entered String, thereby instantaneously adding VK_ENTERed text

			if(debug)
				System.out.println("NO filtered items found, adding typed item to combo");

			// Without matches, the prefix as typed becomes the only entry, so a following ENTER
			// keeps it.
			String[] oneEntry =
			{
				watchedField.getText().substring(0, watchedField.getCaretPosition()) 
			};

			this.setModel(new DefaultComboBoxModel(oneEntry));
			this.setSelectedIndex(0);
			this.setPopupVisible(false);
			watchedField.setCaretPosition(keysTyped.length());
                        
			ensureThatWeReceiveDefaultModelEvents();
		}
	}

	private void itemItemStateChanged(ItemEvent evt)
	{
		if(debug)
			System.out.println("itemItemStateChanged(), item [" + evt.getItem() + "]");
	}

	/** Returns the current index (of the list passed when the component was first created) of
	 * the selected object as a function of the displayed text.
	 * @return index of the matching selected object, -1 otherwise
	 */
	public int getIndexOfSelectedObject()
	{
		// In editable mode the index is the first entry of the full list whose text starts with
		// the field text, ignoring case. For example, "mad" gives the index of "Madrid", an index
		// into the full list even while a filtered model is shown.
		if(this.isEditable())
		{
			//
			//Have to iterate rather than use selectedIndex since the user may edit the text in the box

			int selectedIndex = -1;

			String selectedText = watchedField.getText().toLowerCase();
			if(selectedText.length() == 0)
				return -1;

			for(int i=0;i<fullSearchArray.length;i++)
			{
				if(fullSearchArray[i].toString().toLowerCase().startsWith(selectedText))
					return i;
			}
			return -1;
		}
		else
			return this.getSelectedIndex();
	}

	/**
	 * Returns the array member itself (to which the text is displayed).
	 * @return the array member matching the displayed text, or the displayed text itself if it doesn't match any combo entry
	 */
	public Object getSelectedObject()
	{
		// A match returns the original object, otherwise the raw text, so callers get either a
		// model element or a String.
		int selectedIndex = getIndexOfSelectedObject();
		if(debug)
		        System.out.println("selectedIndex [" + selectedIndex + "]");

		if(selectedIndex != -1)
			return fullSearchArray[selectedIndex];
		else return watchedField.getText(); //can be editable, text field could have "selected" text not matching members
	}

	/**
	 * In an editable SearchableJComboBox, checks the current text field contents;
	 * otherwise checks the selected index.
	 * @return true if the text field is empty (editable) or nothing is selected (non-editable)
	 */
	public boolean isSelectedObjectEmpty()
	{
		if(this.isEditable())
		{
			if(watchedField.getText().length()==0)
				return true;
			else
				return false;
		}
		else
		{
			if(debug)
				System.out.println("searchableJCombo.isEditable() [false], returning selected object's index [" + getSelectedIndex()
					+ "] == -1 [" + (getSelectedIndex()==-1) + "]");

			return (this.getSelectedIndex()==-1);
		}
	}

	/**
	 * Restores the default model and selects the first entry whose 'toString()'
	 * value equals the given string, ignoring case. Without a match the selection is cleared.
	 * @param matchString text to compare against the combo box entries
	 */
	public void resetAndHightlight(String matchString)
	{
		if(fullSearchArray != null)
		{
			// Indices in the search array are used as model indices, which holds while the array
			// mirrors the default model. Only an exact case-insensitive match is selected, and
			// setSelectedIndex also fires the caller's callback.
			this.setModel(defaultModel);


			for(int i=0;i<fullSearchArray.length;i++)
			{
				if(fullSearchArray[i].toString().equalsIgnoreCase(matchString))
				{
					this.setSelectedIndex(i);
					return;
				}
			}
		}
		else
		{
			this.setModel(new DefaultComboBoxModel());
		}

		this.setSelectedIndex(-1);
	}
}
