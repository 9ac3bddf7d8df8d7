/*
 * One column name paired with the value to store in it when a record is inserted into a cloud
 * table.
 */
package FenriRia;

public class BDValue
{
	String name;
	String value;

	public BDValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
