/*
 * Runnable that selects one row in the model's table, clamping the requested index to existing
 * rows and doing nothing when there are none; it holds the lock on the rows list while selecting.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

final class RowSelectionTask implements Runnable
{
	RowSelectionTask( VaultletMailTableModel mom, int row )
	{
		this.mom = mom;
		this.row = row;
	}

	public final void run()
	{
		synchronized( mom.rows )
		{
			if ( mom.rows.size() > 0 )
			{
				// With 5 rows: row 5 selects 4, row -2 selects 0, row 9 selects 4, row 2 selects
				// 2; a lone row is always selected at 0.
				if ( mom.rows.size() == row ) mom.table.setRowSelectionInterval( row - 1, row - 1 );
				else if ( mom.rows.size() == 1 ) mom.table.setRowSelectionInterval( 0, 0 );
				else if ( row < 0 ) mom.table.setRowSelectionInterval( 0, 0 );
				else if ( row > mom.rows.size() ) mom.table.setRowSelectionInterval( mom.rows.size() - 1, mom.rows.size() - 1 );
				else mom.table.setRowSelectionInterval( row, row );
			}
		}
	}

	private VaultletMailTableModel mom;
	private int row;
}
