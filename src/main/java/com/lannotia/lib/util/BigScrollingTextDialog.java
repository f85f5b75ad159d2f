package com.lannotia.lib.util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**	BigScrollingTextDialog
 */
public class BigScrollingTextDialog extends JDialog
{

	JScrollPane
		scr_msg	= new JScrollPane();

	JEditorPane
		txt_msg	= new JEditorPane();

	JButton
		btn_close	= new JButton();



	public BigScrollingTextDialog()
	{
		// The cast selects the Frame constructor, because a bare null would be ambiguous with the
		// String overload.
		this( (Frame)null );
	} // END public BigScrollingTextDialog()


	public BigScrollingTextDialog( String sTitle )
	{
		// The full layout is built first, and the given title then replaces the default one.
		this();
		setTitle( sTitle );
	} // END public BigScrollingTextDialog( String sTitle )



	public void setVisible( boolean b )
	{
		// Every time the dialog is shown, it moves back to screen position 50,50.
		if( b ==true)
			setLocation( 50, 50 );
		super.setVisible( b );
	} // END public void setVisible( boolean b )



	public static void main( String args[] )
	{
		new BigScrollingTextDialog().setVisible( true );
	} // END public static void main( String args[] )



	public BigScrollingTextDialog( Frame parent )
	{
		super( parent );
		setResizable( false );
		setTitle( "Big Scrolling Text Dialog" );
		// With a null layout, every child is placed only by the absolute bounds set below.
		getContentPane().setLayout( null );
		setSize( 405, 305 );
		setVisible( false );
		scr_msg.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		scr_msg.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		scr_msg.setOpaque( true );
		getContentPane().add( scr_msg );
		scr_msg.setBounds( 10, 10, 385, 227 );
		scr_msg.getViewport().add( txt_msg );
		txt_msg.setBounds( 0, 0, 367, 224 );
		btn_close.setText( "Close" );
		btn_close.setActionCommand( "Close" );
		btn_close.setMnemonic( (int)'C' );
		getContentPane().add( btn_close );
		btn_close.setBounds( 296, 256, 97, 28 );

		SymAction lSymAction = new SymAction();
		btn_close.addActionListener( lSymAction );
		txt_msg.setEditable( false );
	} // END public BigScrollingTextDialog( Frame parent )



	public void addNotify()
	{
		// The size is read before the peer exists and is then grown by the real insets once.
		// frameSizeAdjusted stops a later addNotify from growing it again. For example, 405x305
		// with 4-pixel sides and a 23-pixel top becomes 413x332.
		Dimension size = getSize();
		super.addNotify();
		if( frameSizeAdjusted ==true)
			return;
		frameSizeAdjusted = true;
		Insets insets = getInsets();
		setSize( insets.left + insets.right + size.width, insets.top + insets.bottom + size.height );
	} // END public void addNotify()



	/**	Set once the dialog size has been grown by the window insets.
	 */
	boolean frameSizeAdjusted = false;

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed( java.awt.event.ActionEvent event )
		{
			Object object = event.getSource();
			if( object == btn_close )
				btnClose_actionPerformed( event );
		}
	}



	void btnClose_actionPerformed( java.awt.event.ActionEvent event )
	{
		try
		{
			dispose();
		}
		catch( Exception e ) {}
	} // END void btnClose_actionPerformed( java.awt.event.ActionEvent event )



	public void setMessage( String msg ) {
		txt_msg.setText( msg );
	} // END public void setMessage( String msg ) 

} // END public class BigScrollingTextDialog extends JDialog
