package Database;

/**
 * A table registered with DAOHelper supplies the SQL that creates it and the SQL that upgrades it.
 */
public abstract class Database_2
{
	/**
	 * Run when the database is first opened, to create the table.
	 */
	public abstract String createTableCommander();

	/**
	 * Run when the database is opened at a higher version.
	 */
	public abstract String upgradeTableCommander();
}
