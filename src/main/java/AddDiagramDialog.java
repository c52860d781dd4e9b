/*
 * Modal prompt for a diagram name. The caller shows it, and after setVisible returns it reads
 * getAccepted and getTextDiagram to learn whether the user confirmed and what was typed. The Add
 * button and Enter in the text field set the accepted flag and hide the dialog, while Cancel
 * clears it and hides. setTextDiagram and setButtonTitle let a caller prefill the name and relabel
 * the confirm button before showing.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

class AddDiagramDialog extends JDialog
{
	private JButton _btnCancel;
	private JButton _btnAdd;
	private JTextField _tField;
	private JLabel _label;
	/**
	 * Starts false. The window close box hides without touching this flag, so a reused dialog
	 * reports whatever the last Add or Cancel set.
	 */
	private boolean _accept = false;
	
	private static final long serialVersionUID = 1L;

	public AddDiagramDialog(JFrame parent)
	{
		super(parent, true);
		
		_btnCancel = new JButton();
		_btnAdd = new JButton();
		_tField = new JTextField();
		_label = new JLabel();
		
		_label.setName("_label");
		_label.setText("Name:");
		_label.setBounds(15, 15, 40, 25);
		
		_tField.setName("_tField");
		_tField.setBounds(65, 15, 240, 25);
		_tField.addKeyListener(new KeyAdapter()
		{
			@Override
            public void keyPressed(KeyEvent e)
			{
				// Enter confirms exactly like the Add button, including hiding the dialog.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					onBtnAdd();
			}
		});
		
		_btnCancel.setName("_btnCancel");
		_btnCancel.setText("Cancel");
		_btnCancel.setBounds(170, 60, 90, 25);
		_btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onBtnCancel();
			}
		});
		
		_btnAdd.setName("_btnAdd");
		_btnAdd.setText("Add");
		_btnAdd.setBounds(40, 60, 90, 25);
		_btnAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onBtnAdd();
			}
		});
		
		Container cp = this.getContentPane();
		cp.setLayout(null);
		
		cp.add(_label);
		cp.add(_tField);
		cp.add(_btnCancel);
		cp.add(_btnAdd);
		
		this.setTitle("Add diagram");
		this.setSize(new Dimension(330, 140));
		this.setResizable(false);
		// Hiding rather than disposing keeps the instance and its typed text for the caller to
		// read afterwards.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	}
	
	public String getTextDiagram()
	{
		// May return an empty string; check getAccepted to tell a confirmed name from a cancelled
		// one.
		return _tField.getText();
	}
	
	public void setTextDiagram(String text)
	{
		_tField.setText(text);
	}
	
	public boolean getAccepted()
	{
		return _accept;
	}
	
	public void onBtnAdd()
	{
		this._accept = true;
		this.setVisible(false);
	}
	
	public void onBtnCancel()
	{
		this._accept = false;
		this.setVisible(false);
	}
	
	public void setButtonTitle(String text)
	{
		this._btnAdd.setText(text);
	}
}
