/*
 * Shows a fixed-size modal about box with four HTML-formatted labels and a Close button on a grey
 * strip. The content pane has a null layout, so every component sits at absolute pixel bounds. The
 * text fields are initialized before the constructor body runs, which is why the labels can read
 * them there.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

//Dialog box with short information about the sample and the developer company.
class AboutDialog extends JDialog
{
	JLabel _titleLabel;
	JLabel _text1Label;
	JLabel _text2Label;
	JLabel _linkLabel;
	
	JPanel _butPanel;
	JButton _close;
	
	/**
	 * The HTML wrapper lets the JLabel apply the font size tag and wrap the longer text within the
	 * label's 240-pixel width.
	 */
	String titleText = "<html><body><font size = 4>" + 
			"FlowCharter Sample Project " + "1.0" +
			" </font></body></html>";
	String text1 = "<html><body><font>" +
		"This program illustrates some of the flowcharting capabilities " +
		"of JDiagram." + "</font></body></html>";
	String text2 = "<html><body><font>" +
		"Copyright (C) 2023 Example Vendor LLC" + "</font></body></html>";
	
	/**
	 * The anchor tag only styles the text; no mouse listener is attached here, so the label just
	 * displays the address.
	 */
	String linkText = "<html><body>" + "<a href = " + 
		"http://www.examplevendor.example" + ">" + "www.examplevendor.example" + "</a>" +
		"</body></html>";

	private static final long serialVersionUID = 1L;
	
	public AboutDialog(JFrame _parent)
	{
		// Modal, so a caller's setVisible(true) blocks until onClosed hides the dialog.
		super(_parent, true);
		
		_titleLabel = new JLabel();
		_titleLabel.setText(titleText);
		_titleLabel.setBounds(30, 10, 240, 30);
		
		_text1Label = new JLabel();
		_text1Label.setText(text1);
		_text1Label.setBounds(30, 60, 240, 50);
		
		_text2Label = new JLabel();
		_text2Label.setText(text2);
		_text2Label.setBounds(30, 130, 240, 20);
		
		_linkLabel = new JLabel();
		_linkLabel.setText(linkText);
		_linkLabel.setBounds(30, 160, 120, 16);
		
		_close = new JButton();
		_close.setText("Close");
		_close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onClosed();
			}
		});
		
		_butPanel = new JPanel();
		_butPanel.setBackground(new Color(202, 202, 202));
		_butPanel.setBounds(10, 190, 290, 40);
		_butPanel.add(_close);
		
		Container cp = this.getContentPane();
		// With a null layout each component needs explicit bounds; one added without setBounds
		// would have zero size and not show.
		cp.setLayout(null);
		
		cp.add(_titleLabel);
		cp.add(_text1Label);
		cp.add(_text2Label);
		cp.add(_linkLabel);
		cp.add(_butPanel);
		
		// The button panel ends at y = 190 + 40 = 230, so 260 leaves room for it plus the window
		// decorations.
		this.setSize(320, 260);
		this.setResizable(false);
	}
	
	public void onClosed()
	{
		// Hides instead of disposing, so the owner can show this same instance again.
		this.setVisible(false);
	}
}
