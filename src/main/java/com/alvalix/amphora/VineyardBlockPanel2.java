/*
 * Builds a grid of three drop-downs for choosing a vintage, vineyard and block from the vineyard
 * sample records, and exposes the choices as strings. Each box is first filled by its own query.
 * Picking a vineyard then refills the block box with only the blocks sampled in that vineyard.
 * Vineyard and block values come back with single quotes doubled so callers can place them inside
 * quoted SQL literals.
 */
package com.alvalix.amphora;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class VineyardBlockPanel2 extends JPanel {

	private JComboBox vintageBox;

	private JComboBox vineyardBox;

	private JComboBox blockBox;

	public VineyardBlockPanel2(boolean includeSource) {
		// Without the source rows the grid needs 5 rows: a header label and filler, the three
		// label/box pairs, and a filler with a trailing label; with includeSource only the three
		// pairs are added.
		if (!includeSource) {
			setLayout(new GridLayout(5, 2, 3, 3));
		} else {
			setLayout(new GridLayout(3, 2, 3, 3));
		}

		ActionListener al = new ActionListener() {
			public final void actionPerformed(ActionEvent ae) {
				// The null check also makes the event fired when the constructor clears the
				// vineyard selection do nothing, and blockBox does not yet exist at that point.
				if (ae.getSource() == vineyardBox) {
					if (vineyardBox.getSelectedItem() != null) {
						blockBox.removeAllItems();
						// Blocks are limited to names present both in VINEYARD_BLOCKS and in
						// samples of the selected vineyard; getVineyard doubles quotes, so a
						// vineyard name containing an apostrophe does not end the literal.
						String query =
							"SELECT DISTINCT NAME FROM VINEYARD_BLOCKS INNER JOIN VINEYARD_SAMPLES ON VINEYARD_BLOCKS.NAME=VINEYARD_SAMPLES.BLOCK " +
							"WHERE VINEYARD_SAMPLES.VINEYARD='" + getVineyard() + "' " +
							"ORDER BY NAME;";

						ResultSet rs = Database.getInstance().executeQuery(query);
						try {
							while (rs.next()) {
								blockBox.addItem(rs.getString(1));
							}
						} catch (SQLException e) {
							Messages.showError(VineyardBlockPanel2.this, e.getMessage());
						} finally {
							try {
								rs.close();
							} catch (SQLException ex) {
								ex.printStackTrace();
							}
						}
						// Leaves the refreshed block box unselected so getBlock returns an empty
						// string until a block is chosen.
						blockBox.setSelectedItem(null);
					}
				}
			}
		};

		vineyardBox = new JComboBox(queryVineyards());
		vineyardBox.setMaximumRowCount(10);
		vineyardBox.setEditable(false);
		vineyardBox.addActionListener(al);
		vineyardBox.setSelectedItem(null);

		blockBox = new JComboBox(queryBlocks());
		blockBox.setMaximumRowCount(10);
		blockBox.setEditable(false);
		blockBox.setSelectedItem(null);

		// Unlike the other two boxes, the vintage box keeps its first item selected, which is the
		// latest vintage because the query sorts in descending order.
		vintageBox = new JComboBox(queryVintages());
		vintageBox.setMaximumRowCount(10);
		vintageBox.setEditable(false);

		if (!includeSource) {
			add(new JLabel(MessageBundle.lookup("ChartSamplePanel.0") + ":"));
			add(new JLabel(""));
		}
		add(new JLabel(MessageBundle.lookup("Vineyard.Vintage")));
		add(vintageBox);
		add(new JLabel(MessageBundle.lookup("Vineyard.Vineyard")));
		add(vineyardBox);
		add(new JLabel(MessageBundle.lookup("Vineyard.Block")));
		add(blockBox);
		if (!includeSource) {
			add(new JLabel(""));
			add(new JLabel(MessageBundle.lookup("ChartSamplePanel.7")));
		}
	}

	public final String getVintage() {
		String s = "";
		if (vintageBox.getSelectedItem() != null) {
			s = vintageBox.getSelectedItem().toString();
		}

		return s;
	}

	public final String getVineyard() {
		String s = "";
		if (vineyardBox.getSelectedItem() != null) {
			s = vineyardBox.getSelectedItem().toString();
			// Doubles single quotes, e.g. Hill's End becomes Hill''s End; getVintage returns the
			// raw text.
			s = s.replaceAll("'", "''");
		}
		return s;
	}

	public final String getBlock() {
		String s = "";
		if (blockBox.getSelectedItem() != null) {
			s = blockBox.getSelectedItem().toString();
			s = s.replaceAll("'", "''");
		}
		return s;
	}

	public final Object[] queryBlocks() {
		String statement =
			"SELECT DISTINCT BLOCK " +
			"FROM VINEYARD_SAMPLES " +
			"WHERE BLOCK!='' " +
			"ORDER BY BLOCK;";

		ResultSet results = Database.getInstance().executeQuery(statement);

		List list = new ArrayList();
		try {
			while (results.next()) {
				list.add(results.getString(1));
			}
		} catch (SQLException e) {
			Messages.showError(VineyardBlockPanel2.this, e.getMessage());
		} finally {
			try {
				results.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return list.toArray();
	}

	/**
	 * Unlike queryBlocks and queryVineyards, empty vintages are not filtered out; newest comes
	 * first.
	 */
	public final Object[] queryVintages() {
		String statement =
			"SELECT DISTINCT VINTAGE " +
			"FROM VINEYARD_SAMPLES " +
			"ORDER BY VINTAGE DESC;";

		ResultSet results = Database.getInstance().executeQuery(statement);

		List list = new ArrayList();
		try {
			while (results.next()) {
				list.add(results.getString(1));
			}
		} catch (SQLException e) {
			Messages.showError(VineyardBlockPanel2.this, e.getMessage());
		} finally {
			try {
				results.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return list.toArray();
	}

	public final Object[] queryVineyards() {
		String statement =
			"SELECT DISTINCT VINEYARD " +
			"FROM VINEYARD_SAMPLES " +
			"WHERE VINEYARD!='' " +
			"ORDER BY VINEYARD;";

		ResultSet results = Database.getInstance().executeQuery(statement);

		List list = new ArrayList();
		try {
			while (results.next()) {
				list.add(results.getString(1));
			}
		} catch (SQLException e) {
			Messages.showError(VineyardBlockPanel2.this, e.getMessage());
		} finally {
			try {
				results.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return list.toArray();
	}
}
