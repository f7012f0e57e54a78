/*
 * Wraps one MIDP record store, opened by name when the object is built, and stores single values
 * in it as DataOutputStream bytes. The add methods create a new record and return its id, or 0
 * when writing fails. The set methods overwrite an existing record by id, and the Read methods
 * parse the value at the start of a record, falling back to 0, false or null on any error. A
 * record can also hold a row of ints: the three-argument addInt and setInt keep the first n ints
 * and append one, and ReadInt(id,n) reads the int at index n. Every value must be read back with
 * the type it was written with. Errors are printed, not rethrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class GameRMS
{
	public RecordStore rs; //RecordStore类的实例,数据库的内容均在此空间操作
	private String RMS_NAME; //数据库名
	/**
	 * Opens the store at once so rs is ready for every other method.
	 */
	public GameRMS(String name){RMS_NAME=name;rs=OpenRMS();}

	public RecordStore OpenRMS() //打开并返回一个数据库
	{
		RecordStore rs=null;
		try
		{
			// The true flag creates the store when none of this name exists, so the first run
			// starts with an empty store.
			rs = RecordStore.openRecordStore(RMS_NAME, true);
		}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreNotFoundException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		return rs;
	}

	/**
	 * MIDP keeps a store open until it has been closed as many times as it was opened.
	 */
	public void closeRMS()
	{
		try{rs.closeRecordStore();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
	}

	public int addBoolean(boolean b)
	{
		int id=0;
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			dos.writeBoolean(b);
			byte[] t=bos.toByteArray();
			// Record ids start at 1 in RMS, so the 0 returned on failure is never a real id.
			id=rs.addRecord(t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		return id;
	}

	public int addLong(long v)
	{
		int id=0;
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			// A long is stored as 8 bytes.
			dos.writeLong(v);
			byte[] t=bos.toByteArray();
			id=rs.addRecord(t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		return id;
	}

	public int addInt(int i)
	{
		int id=0;
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			// An int is stored as 4 big-endian bytes, which is what the indexed ReadInt relies on.
			dos.writeInt(i);
			byte[] t=bos.toByteArray();
			id=rs.addRecord(t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		return id;
	}

	/**
	 * Creates no record. It rewrites record id as its first n ints followed by i, dropping any
	 * later bytes, and returns id unchanged. For example, with n=2 a record [a,b,c] becomes
	 * [a,b,i], and with n=0 it becomes just [i].
	 */
	public int addInt(int i,int id,int n)
	{
		byte[] t;
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			t=rs.getRecord(id);
			if(n!=0)
				dos.write(t,0,n*4);
			dos.writeInt(i);
			t=bos.toByteArray();
			rs.setRecord(id,t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		return id;
	}

	public int addUTF(String str)
	{
		int id=0;
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			// writeUTF puts a 2-byte length before the modified UTF-8 bytes, so ReadUTF can
			// restore the exact string.
			dos.writeUTF(str);
			byte[] t=bos.toByteArray();
			id=rs.addRecord(t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}	
		return id;
	}

	public void setBooleanRMS(boolean b,int id)
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			dos.writeBoolean(b);
			byte[] t=bos.toByteArray();
			// Replaces the whole record content. If id does not exist, InvalidRecordIDException is
			// printed and nothing is stored.
			rs.setRecord(id,t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
	}

	public void setLong(long v,int id)
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			dos.writeLong(v);
			byte[] t=bos.toByteArray();
			rs.setRecord(id,t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
	}

	public void setInt(int i,int id)
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			dos.writeInt(i);
			byte[] t=bos.toByteArray();
			rs.setRecord(id,t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
	}

	/**
	 * Does the same rewrite as the three-argument addInt, without returning the id.
	 */
	public void setInt(int i,int id,int n)
	{
		byte[] t;
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			t=rs.getRecord(id);
			if(n!=0)
				dos.write(t,0,n*4);
			dos.writeInt(i);
			t=bos.toByteArray();
			rs.setRecord(id,t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
	}

	public void setUTFRMS(String str,int id)
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try
		{
			dos.writeUTF(str);
			byte[] t=bos.toByteArray();
			rs.setRecord(id,t,0,t.length);
			dos.close();
			bos.close();
		}
		catch(IOException e){e.printStackTrace();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreFullException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
	}

	public boolean isHaveRMS()
	{
		boolean b=false;
		try
		{
			// True once any record exists in the store, whatever it holds.
			b=rs.getNumRecords()>0;
		}catch(RecordStoreNotOpenException e){e.printStackTrace();}
		return b;
	}

	public int getRmsNum()
	{
		int i=0;
		try{i=rs.getNumRecords();}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		return i;
	}

	public long ReadLong(int id)
	{
		long i=0;
		try
		{
			byte[] t=rs.getRecord(id);
			ByteArrayInputStream bis=new ByteArrayInputStream(t);
			DataInputStream dis=new DataInputStream(bis);
			// Reads only the first 8 bytes. A record shorter than that raises EOFException, and 0
			// is returned.
			i=dis.readLong();
		}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		catch(IOException e){e.printStackTrace();}
		return i;
	}

	public int ReadInt(int id)
	{
		int i=0;
		try
		{
			byte[] t=rs.getRecord(id);
			ByteArrayInputStream bis=new ByteArrayInputStream(t);
			DataInputStream dis=new DataInputStream(bis);
			i=dis.readInt();
		}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		catch(IOException e){e.printStackTrace();}
		return i;
	}

	public int ReadInt(int id,int n)
	{
		int i=0;
		try
		{
			byte[] t=rs.getRecord(id);
			// The stream covers only the 4 bytes at offset n*4, so this reads the int at index n.
			// For example, n=2 reads bytes 8 to 11. If the record is shorter, readInt hits the end
			// of the stream and 0 is returned.
			ByteArrayInputStream bis=new ByteArrayInputStream(t,n*4,4);
			DataInputStream dis=new DataInputStream(bis);
			i=dis.readInt();
		}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		catch(IOException e){e.printStackTrace();}
		return i;
	}

	public String ReadUTF(int id)
	{
		String str=null;
		try
		{
			byte[] t=rs.getRecord(id);
			ByteArrayInputStream bis=new ByteArrayInputStream(t);
			DataInputStream dis=new DataInputStream(bis);
			// Returns null if the record cannot be read or was not written with writeUTF.
			str=dis.readUTF();
		}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		catch(IOException e){e.printStackTrace();}
		return str;
	}

	public boolean ReadBoolean(int id)
	{
		boolean b=false;
		try
		{
			byte[] t=rs.getRecord(id);
			ByteArrayInputStream bis=new ByteArrayInputStream(t);
			DataInputStream dis=new DataInputStream(bis);
			// Any non-zero first byte reads as true.
			b=dis.readBoolean();
		}
		catch(RecordStoreNotOpenException e){e.printStackTrace();}
		catch(InvalidRecordIDException e){e.printStackTrace();}
		catch(RecordStoreException e){e.printStackTrace();}
		catch(IOException e){e.printStackTrace();}
		return b;
	}
}
