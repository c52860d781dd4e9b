/*
 * Modal prompt for a new project title. After showing it, the caller reads getAccepted and then
 * getProjectTitle. The Create button and Enter in the field set the flag and hide the dialog,
 * while Cancel clears it and hides. The components are built at declaration time, so the
 * constructor only configures and places them on a null-layout content pane.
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

//Dialog box for creating new project
public class AddProjectDialog extends JDialog 
{
	private JButton _btnCancel = new JButton();
	private JButton _btnCreate = new JButton();
	private JTextField _tField = new JTextField();
	private JLabel _label = new JLabel();
	/**
	 * Package-private and false by default. Closing with the window's close box leaves it
	 * unchanged.
	 */
	boolean _accepted;

	private static final long serialVersionUID = 1L;
	
	public AddProjectDialog(JFrame parent)
	{
		super(parent, true);
		
		_label.setName("_label");
		_label.setText("Title:");
		_label.setBounds(15, 15, 30, 25);
		
		_tField.setName("_tField");
		_tField.setBounds(50, 15, 240, 25);
		_tField.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Enter confirms exactly like the Create button.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					onBtnCreate();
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
		
		_btnCreate.setName("_btnCreate");
		_btnCreate.setText("Create");
		_btnCreate.setBounds(40, 60, 90, 25);
		_btnCreate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onBtnCreate();
			}
		});
		
		Container cp = this.getContentPane();
		cp.setLayout(null);
		
		cp.add(_label);
		cp.add(_tField);
		cp.add(_btnCancel);
		cp.add(_btnCreate);
		
		this.setTitle("Add project");
		this.setSize(new Dimension(300, 140));
		this.setResizable(false);
		// Keeps the prompt above other windows in addition to being modal.
		this.setAlwaysOnTop(true);
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	}
	
	public String getProjectTitle()
	{
		// Cancel does not clear the field, so the text is meaningful only when getAccepted is
		// true.
		return this._tField.getText();
	}
	
	public void onBtnCreate()
	{
		this._accepted = true;
		this.setVisible(false);
	}
	
	public void onBtnCancel()
	{
		this._accepted = false;
		this.setVisible(false);
	}
	
	public boolean getAccepted()
	{
		return this._accepted;
	}
}
