package com.alvalix.amphora;

import com.jidesoft.swing.AutoCompletionComboBox;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class provides a panel for selecting a vineyard.
 */
class VineyardPanel extends JPanel {
	private AutoCompletionComboBox vineyardCombo;

	public VineyardPanel() {
		setLayout(new BorderLayout(5, 5));

		vineyardCombo = new AutoCompletionComboBox(loadVineyards());
		vineyardCombo.setEditable(true);
		vineyardCombo.setMaximumRowCount(10);
		vineyardCombo.setRenderer(new VineyardListRenderer());
		vineyardCombo.setSelectedItem(null);
		vineyardCombo.setStrict(false);
		vineyardCombo.setStrictCompletion(false);

		add(new JLabel(MessageBundle.lookup("VineyardName.0")), BorderLayout.NORTH);
		add(vineyardCombo, BorderLayout.SOUTH);
	}

	/**
	 * Accessor for the selected vineyard.
	 *
	 * @return the trimmed name of the selected vineyard, or an empty String.
	 */
	public final String getVineyard() {
		if (vineyardCombo.getSelectedItem() != null) {
			return vineyardCombo.getSelectedItem().toString().trim();
		} else {
			return "";
		}
	}

	/**
	 * Accessor for the vineyard combo box.
	 *
	 * @return the vineyard combo box.
	 */
	public final AutoCompletionComboBox getVineyardCombo() {
		return vineyardCombo;
	}

	/**
	 * Load the vineyards not used by any block
	 *
	 * @return array of vineyard names
	 */
	public final Object[] loadVineyards() {
		ResultSet rs = Database
				.getInstance()
				.executeQuery(
						"SELECT NAME FROM VINEYARDS WHERE NAME NOT IN (SELECT VINEYARD FROM BLOCKS) ORDER BY NAME;");
		// Collect the vineyard names
		ArrayList<String> valuesList = new ArrayList<String>();
		try {
			while (rs.next()) {
				valuesList.add(rs.getString(1));
			}
		} catch (SQLException ex) {
			Messages.showError(this, ex.getMessage());
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return valuesList.toArray();
	}
}
