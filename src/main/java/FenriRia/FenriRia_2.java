/*
 * Wraps Baidu PCS structured-data calls for one cloud table: creating it with string columns,
 * inserting a record, and running AND-combined filter queries. The single shared instance from
 * getInstance holds the table name, so setTableName must be called first, and changing it affects
 * every caller. Outcomes are returned as the ERROR_* codes, with service error codes mapped onto
 * them, and table creation also posts toasts to the main looper.
 */
package FenriRia;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.solution.client.service.ServiceException;
import com.baidu.solution.pcs.sd.PcsSd;
import com.baidu.solution.pcs.sd.impl.ErrorInfo;
import com.baidu.solution.pcs.sd.impl.tables.CreateTable;
import com.baidu.solution.pcs.sd.model.ColumnType;
import com.baidu.solution.pcs.sd.model.Record;
import com.baidu.solution.pcs.sd.model.RecordSet;
import com.baidu.solution.pcs.sd.model.condition.AndCondition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FenriRia_2
{
	/**
	 * Private so the shared object from getInstance is the only instance.
	 */
	private FenriRia_2(){};
	
	public FenriRia_2 setTableName(String tableName) 
	{
		this.tableName = tableName;
		
		return this;
	}

	/**
	 * The create request runs on the calling thread; toasts go through a main-looper Handler, so
	 * this may be called from a worker thread.
	 */
	public int creatTableOnCloud(final Context context, String accessToken, final ArrayList<BDColumn> columns)
	{
		if (accessToken == null)
			return ERROR_NO_ACCESSTOKEN;

		PcsSd _service = new PcsSd(accessToken);
		
		CreateTable _table = _service.tables().create(tableName);

		for (int i = 0; i < columns.size(); i ++)
		{
			BDColumn _column = columns.get(i);
			
			// Every column is created as STRING; only the name, description and required flag come
			// from the BDColumn.
			_table.addColumn(_column.getName(), _column.getDesc(), ColumnType.STRING, _column.required);
		}

		try 
		{
			_table.execute();
		} 
		catch (ServiceException e) 
		{
			ErrorInfo info = (ErrorInfo) e.toErrorInformation(ErrorInfo.class);
			
			long code = info.getErrorCode();
			
			// Service codes 31476 and 31472 both map to ERROR_TABLE_ALREADY_EXIST and 110 to
			// ERROR_ACCESSTOKEN_INVALID; any other code prints the trace and returns
			// ERROR_UNKNOWN.
			if (code == 31476 || code == 31472)
			{
				new Handler(context.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, "table已经存在", Toast.LENGTH_SHORT).show();
					}
				});
				
				return ERROR_TABLE_ALREADY_EXIST;
			}
			else if (code == 110)
			{
				return ERROR_ACCESSTOKEN_INVALID;
			}
			else 
				e.printStackTrace();
			return ERROR_UNKNOWN;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return ERROR_UNKNOWN;
		}

		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, "创建表成功", Toast.LENGTH_SHORT).show();
			}
		});
		
		return ERROR_SUCCESS;
	}
	
	public int insertItemOnCloud(Context context, String accessToken, final ArrayList<BDValue> values)
	{
		if (accessToken == null)
			return ERROR_NO_ACCESSTOKEN;

		PcsSd _service = new PcsSd(accessToken);
		
		// Builds comma-separated name : value pairs, e.g. values (a,1) and (b,2) give "a : 1, b :
		// 2".
		StringBuilder _builder = new StringBuilder();
		
		for (int i = 0; i < values.size(); i ++)
		{
			BDValue _value = values.get(i);
			_builder.append(_value.getName()).append(" : ").append(_value.getValue());
			
			if (i != values.size() - 1)
				_builder.append(", ");
		}
		
		_service.records().insert(tableName, _builder.toString());
		
		// Returned without looking at any outcome of the insert call, so it only means the request
		// was issued.
		return ERROR_SUCCESS;
	}
	
	/**
	 * Non-static inner class holding a return code and the records; every failure path in
	 * queryItemOnCloud sets records to null.
	 */
	public class BDQueryResult
	{
		int returnCode;
		ArrayList<BDRecord> records;
		
		public int getReturnCode() {
			return returnCode;
		}
		public void setReturnCode(int returnCode) {
			this.returnCode = returnCode;
		}
		public ArrayList<BDRecord> getRecords() {
			return records;
		}
		public void setRecords(ArrayList<BDRecord> records) {
			this.records = records;
		}
	}
	
	/**
	 * andCondition is a semicolon-separated list of clauses, each exactly three space-separated
	 * tokens "column op value"; e.g. "age > 18;name like tom" adds addGreater(age, 18) and
	 * addLike(name, tom), ANDed together.
	 */
	public BDQueryResult queryItemOnCloud(Context context, String accessToken, String[] columns, String andCondition)
	{
		BDQueryResult _ret = new BDQueryResult();
		
		if (accessToken == null)
		{
			_ret.setReturnCode(ERROR_NO_ACCESSTOKEN);
			_ret.setRecords(null);
			
			return _ret;
		}
		
		String[] _conditions = andCondition.split(";");
		
		if (_conditions.length <= 0)
		{
			_ret.setReturnCode(ERROR_NO_CONDITION);
			_ret.setRecords(null);
		
			return _ret;
		}
		
		AndCondition _andCondition = new AndCondition();
		
		for (int i = 0; i < _conditions.length; i ++)
		{
			String _sentence = _conditions[i];
			
			String[] _expression = _sentence.split(" ");
			
			// Splitting on single spaces means "a  > 1" with a double space gives four tokens and
			// is rejected; an empty andCondition also ends here, as one empty token.
			if (_expression.length != 3)
			{
				_ret.setReturnCode(ERROR_CONDITION_FORMAT_INVALID);
				_ret.setRecords(null);
				
				return _ret;
			}
			
			// expression = ==
			if (_expression[1].equalsIgnoreCase("=="))
				_andCondition.addEqual(_expression[0], _expression[2]);
			// expression = >
			else if (_expression[1].equalsIgnoreCase(">"))
				_andCondition.addGreater(_expression[0], _expression[2]);
			// expression = >=
			else if (_expression[1].equalsIgnoreCase(">="))
				_andCondition.addGreaterEqual(_expression[0], _expression[2]);
			// expression = <
			else if (_expression[1].equalsIgnoreCase("<"))
				_andCondition.addLess(_expression[0], _expression[2]);
			// expression = <=
			else if (_expression[1].equalsIgnoreCase("<="))
				_andCondition.addLessEqual(_expression[0], _expression[2]);
			// expression = like
			else if (_expression[1].equalsIgnoreCase("like"))
				_andCondition.addLike(_expression[0], _expression[2]);
			else
			{
				// Operators are matched ignoring case, so LIKE works too; anything else, such as
				// "!=", stops the query before any request is sent.
				_ret.setReturnCode(ERROR_CONDITION_EXPRESSION_OPERATOR_INVALID);
				_ret.setRecords(null);
				
				return _ret;
			}
				
		}
		
		PcsSd _service = new PcsSd(accessToken);
		final ArrayList<BDRecord> _arrayResults = new ArrayList<BDRecord>();

		try 
		{
			RecordSet _records = _service.records().select(tableName).setCondition(_andCondition).execute();
			List<Record> _arrayRecord = _records.getRecords();
		
			for (int i = 0 ; i < _arrayRecord.size(); i ++)
			{
				BDRecord _recordItem = new BDRecord();
				
				Record _item = _arrayRecord.get(i);

				// Only the requested columns are copied into each BDRecord, in the order given.
				for (int j = 0; j < columns.length; j ++)
				{
					_recordItem.addValue(columns[j], _item.get(columns[j]));
				}
				
				_arrayResults.add(_recordItem);
			}
		}
		catch (ServiceException e) 
		{
			ErrorInfo info = (ErrorInfo) e.toErrorInformation(ErrorInfo.class);
			
			long code = info.getErrorCode();
			
			// Reuses the create mapping, so a select can report ERROR_TABLE_ALREADY_EXIST for
			// these codes.
			if (code == 31476 || code == 31472)
			{
				_ret.setReturnCode(ERROR_TABLE_ALREADY_EXIST);
				_ret.setRecords(null);
				
				return _ret;
			}
			else if (code == 110)
			{
				_ret.setReturnCode(ERROR_ACCESSTOKEN_INVALID);
				_ret.setRecords(null);
				
				return _ret;
			}
			else 
				e.printStackTrace();
			_ret.setReturnCode(ERROR_UNKNOWN);
			_ret.setRecords(null);
			
			return _ret;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			_ret.setReturnCode(ERROR_UNKNOWN);
			_ret.setRecords(null);
			
			return _ret;
		}
		
		_ret.setReturnCode(ERROR_SUCCESS);
		_ret.setRecords(_arrayResults);
		
		return _ret;
	}
	
	public static FenriRia_2 getInstance()
	{
		return cloud;
	}
	 
	/**
	 * Created when the class loads; tableName starts null.
	 */
	static FenriRia_2 cloud = new FenriRia_2();
	
	String tableName;
	
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_NO_ACCESSTOKEN = 1;
	public static final int ERROR_TABLE_ALREADY_EXIST = 2;
	public static final int ERROR_ACCESSTOKEN_INVALID = 3;
	public static final int ERROR_NO_CONDITION = 4;
	public static final int ERROR_CONDITION_FORMAT_INVALID = 5;
	public static final int ERROR_CONDITION_EXPRESSION_FORMAT_INVALID = 6;
	public static final int ERROR_CONDITION_EXPRESSION_OPERATOR_INVALID = 7;
	public static final int ERROR_UNKNOWN = 8;
}
