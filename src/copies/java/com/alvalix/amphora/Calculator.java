/*
 * Builds a calculator window whose keypad and behaviour come from keyMap. The constructor creates
 * one button per keyMap entry and records that entry's command string in commands. actionPerformed
 * looks up the pressed button's command: ac, del, sto, rcl and eq act on the display or memory,
 * and any other command is appended as text. eq and sto parse the display with ExpressionParser.
 * Errors go to statusLabel, which setDisplay clears. Right-clicking the display shows the main
 * application's shared edit popup.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

public class Calculator
	extends JFrame
	implements ActionListener
{
	private Amphora app;
	private JLabel statusLabel = new JLabel(" ");
	private JTextField display = new JTextField();
	/**
	 * rows * columns must equal keyMap.length: 8 * 5 = 40 entries, or the grid loop runs past the
	 * array.
	 */
	private int rows = 8;
	private int columns = 5;
	/**
	 * Maps each JButton to the command string it sends, so actionPerformed can dispatch on the
	 * event source.
	 */
	private Hashtable commands;
	private MouseAdapter popupListener;
	/**
	 * Set by sto and appended by rcl; starts at 0.0.
	 */
	private double memory = 0.0;
	/**
	 * Each entry is {button label, command}, in row-major grid order. Commands other than ac, del,
	 * sto, rcl and eq are appended verbatim, so "sin " carries its trailing space and the empty
	 * entry adds nothing.
	 */
	private String keyMap[][] = {
		//extra buttons
		{"deg",		"deg "},
		{"rad",		"rad "},
		{"[",			"["},		
		{"]",			"]"},	
		{""	,			""},	
		
		{"sin",		"sin "},
		{"cos",		"cos "},
		{"tan",		"tan "},		
		{"ln",		"ln "},		
		{"e^x",		"e^"},	
		
		{"asin",		"asin "},
		{"acos",		"acos "},
		{"atan",		"atan "},		
		{"(",			"("},		
		{")",			")"},	
		
		{"x^y",		"^"},
		{"x\u00B2",		"^2"},		
		{"x!",		"!"},		
		{"x%",		"%"},		
		{"\u00F7",			"/"},	

	//standard 4 function
	{"AC", "ac"}, {"7","7"}, {"8","8"}, {"9","9"}, {"\u00D7","*"},
		{"DEL", "del"}, {"4","4"}, {"5","5"}, {"6","6"}, {"-","-"},
		{"STO", "sto"}, {"1","1"}, {"2","2"}, {"3","3"}, {"+","+"},
		{"RCL", "rcl"}, {"0","0"}, {".","."},{"PI","pi"},{"=", "eq"},
	};

	public Calculator(Amphora a)
	{
		super("Calculator");
		this.app = a;
		Container contentPane = getContentPane();
		this.setIconImage(Icons.getInstance().getGrapes().getImage());

		commands = new Hashtable();

		popupListener = new MouseAdapter()
		{
			private void showPopupMenu(MouseEvent e)
			{
				if(!(e.getSource() instanceof JTextComponent))
				{
					return;
				}

				// Runs on both press and release because Swing platforms differ on which event is
				// the popup trigger.
				if(e.isPopupTrigger())
				{
					ResultsView tableHelper = app.getTableHelper();

					tableHelper.getEditPopup().show(e.getComponent(), e.getX(), e.getY());
					// Points the shared popup's actions at this field after showing it.
					tableHelper.setContentComponent(e.getComponent());
					JTextComponent textComponent = (JTextComponent) e.getComponent();

					// disable refresh if the textcomponent has no contents
					if(textComponent.getText().equals(""))
					{
						tableHelper.setRefreshEnabled(false);
					}
					else
					{
						tableHelper.setRefreshEnabled(true);
					}

					// disable edit options if the textcomponent has no selected text
					if(textComponent.getSelectedText() == null)
					{
						tableHelper.setCutEnabled(false);
						tableHelper.setCopyEnabled(false);
						tableHelper.setDeleteEnabled(false);
					}
					else
					{
						tableHelper.setCutEnabled(true);
						tableHelper.setCopyEnabled(true);
						tableHelper.setDeleteEnabled(true);
					}

					// disable lock buffer if the clipboard is empty
					if(Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null) == null)
					{
						tableHelper.setLockEnabled(false);
					}
					else
					{
						tableHelper.setLockEnabled(true);
					}

				}
			}

			public void mousePressed(MouseEvent e)
			{
				showPopupMenu(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				showPopupMenu(e);
			}
		};
		display.setHorizontalAlignment(JTextField.RIGHT);
		display.addMouseListener(popupListener);
		contentPane.setLayout(new BorderLayout(10, 10));
		contentPane.add(display, "North");
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(rows, columns, 5, 5));
		for (int r = 0; r < rows; r++)
		{
			for (int c = 0; c < columns; c++)
			{
				// Row-major index. For example, r = 4, c = 0 gives 20, the "AC" key.
				JButton b = new JButton(keyMap[r * columns + c][0]);
				b.addActionListener(this);
				panel.add(b);
				commands.put(b, keyMap[r * columns + c][1]);
			}

		}

		contentPane.add(panel, "Center");
		contentPane.add(statusLabel, "South");
		contentPane.add(new JLabel(""), "East");
		contentPane.add(new JLabel(""), "West");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		Dimension screenSize = getToolkit().getScreenSize();
		// Centres the window, then shifts it using the application window's height. With h = 600,
		// h2 = (int)(600 - 370.8) = 229, so y moves by -300 + 229 = -71.
		setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2
				- getHeight() / 2);
		Point p = getLocation();
		int h = a.getHeight();
		int h2 = (int) (h - (h / 1.618));
		p.y = p.y - (h / 2) + h2;
		setLocation(p);

		setVisible(true);
		requestFocus();
	}

	public void actionPerformed(ActionEvent evt)
	{
		String cmd = (String) commands.get(evt.getSource());
		// The result is shown through String.valueOf(double), so 2+2 displays "4.0". On a parse or
		// arithmetic error the display text is kept and only the status changes.
		if (cmd.equals("eq"))
		{
			ExpressionParser p = new ExpressionParser(display.getText());
			try
			{
				setDisplay(String.valueOf(p.evaluate()));
			}
			catch (NumberFormatException e)
			{
				statusLabel.setText(e.getMessage());
			}
			catch (ArithmeticException e)
			{
				statusLabel.setText(e.getMessage());
			}
		}
		else if (cmd.equals("ac"))
		{
			setDisplay("");
		}
		else if (cmd.equals("del"))
		{
			String text = display.getText();
			if (text.length() > 0)
			{
				// Removes one character, so a token like "sin " needs four presses.
				setDisplay(text.substring(0, text.length() - 1));
			}
		}
		else if (cmd.equals("sto"))
		{
			ExpressionParser p = new ExpressionParser(display.getText());
			try
			{
				statusLabel.setText(" ");
				// Stores the value without changing the display. The status is cleared first so an
				// earlier error message disappears on success.
				memory = p.evaluate();
			}
			catch (NumberFormatException e)
			{
				statusLabel.setText(e.getMessage());
			}
			catch (ArithmeticException e)
			{
				statusLabel.setText(e.getMessage());
			}
		}
		else if (cmd.equals("rcl"))
		{
			// Appends rather than replaces. For example, "2*" with memory 3.0 becomes "2*3.0".
			setDisplay(display.getText() + String.valueOf(memory));
		}
		else
		{
			setDisplay(display.getText() + cmd);
		}
	}

	public void setDisplay(String text)
	{
		statusLabel.setText(" ");
		display.setText(text);
		// Moves the caret to the end so the appended input stays visible in the right-aligned
		// field.
		display.setCaretPosition(display.getText().length());
	}
}
