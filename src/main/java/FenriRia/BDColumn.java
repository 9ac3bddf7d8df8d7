/*
 * One column to create in a cloud table: its name, a description, and whether the column is
 * required.
 */
package FenriRia;

public class BDColumn
{
	String name;
	String desc;
	boolean required;

	public BDColumn(String name, String desc, boolean required)
	{
		this.name = name;
		this.desc = desc;
		this.required = required;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}
}
