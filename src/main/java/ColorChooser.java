/*
 * Modal colour picker: a JColorChooser with OK and Cancel buttons at fixed pixel positions on a
 * null layout. Both buttons hide the dialog; OK sets the accepted flag true and Cancel sets it
 * false. Because the dialog is modal, showing it blocks until it is hidden, and the caller then
 * asks getAccepted which button closed it.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class ColorChooser extends JDialog
{
    JButton _okBtn;
    JButton _cancelBtn;
    JColorChooser _colorChooser = new JColorChooser();
    /**
     * Starts false. The window's close control hides the dialog without touching it, so the flag
     * keeps its last value.
     */
    private boolean _accepted;
    public ColorChooser(JFrame parent)
    {
        super(parent, true);
        _colorChooser.setBounds(5, 5, 420, 340);

        _okBtn = new JButton("Ok");
        _okBtn.setBounds(430, 265, 105, 25);
        _okBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _accepted = true;
                setVisible(false);
            }
        });

        _cancelBtn = new JButton("Cancle");
        _cancelBtn.setBounds(430, 300, 105, 25);
        _cancelBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _accepted = false;
                setVisible(false);
            }
        });

        Container cp = getContentPane();
        cp.setLayout(null);
        cp.add(_colorChooser);
        cp.add(_okBtn);
        cp.add(_cancelBtn);

        setTitle("Color Chooser");
        setSize(550, 385);
        setResizable(false);
        setAlwaysOnTop(true);
    }

    public boolean getAccepted()
    {
        return _accepted;
    }

    private static final long serialVersionUID = 1L;
}
