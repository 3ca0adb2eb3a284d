/*
 * Saves and loads fixed-layout records in a MIDP record store: each record is fields written with
 * DataOutputStream and read back in the same order with DataInputStream. Callers get a store from
 * openStore, pass it to the other methods and finish with closeStore. The int-column addItem and
 * updateEntry write the layout that readRows reads, and the all-string addItem and updateItem
 * write the layout that readEntries reads. Every failure is caught, so results fall back to null,
 * 0 or no change.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class RecordStoreHelper {
	/**
	 * Set to the enumeration size by readEntries, readRows and clearRecords, so the last of these
	 * calls decides its value.
	 */
	private int recordCount=0;
	
	/**
	 * Passing true creates the store when it is missing; any failure returns null, which
	 * closeStore accepts.
	 */
	public synchronized RecordStore openStore(String name) {
		RecordStore store=null;
		try {
			store = RecordStore.openRecordStore(name, true);
		}
		catch (Exception ex) {
			
		}
		return store;
	}
	
	public synchronized void closeStore(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();	
			}
		}
		catch (Exception ex) { 
			
		}
	}
	
	/**
	 * A null or closed store throws inside the try, so 0 comes back for those as well as for an
	 * empty store.
	 */
	public int getRecordCount(RecordStore store) {
		try {
			int i=0;
			i = store.getNumRecords();	
			return i;
		}
		catch (Exception e) { return 0;	}
	}
	
	/**
	 * Returns null for an empty store, since the array is only allocated for a non-zero count.
	 * Columns 1 to 5 hold the five strings, and columns 0 and 6 hold the two trailing ints as
	 * decimal strings. If parsing fails, the rows read so far are returned and the later rows stay
	 * null.
	 */
	public synchronized String[][] readEntries(RecordStore store) {
		RecordEnumeration e= null;
		int i =0;
		String[][] arr=null;
		try {
			e= store.enumerateRecords(null, new RecordNameComparator(), false);
			recordCount = e.numRecords();
			
			if(recordCount != 0) {
			arr = new String[recordCount][7];	
			}
			
			while(e.hasNextElement()) {
				byte [] data = e.nextRecord();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				
				arr[i][1] = dis.readUTF();
				arr[i][2] = dis.readUTF();
				arr[i][3] = dis.readUTF();
				arr[i][4] = dis.readUTF();
				arr[i][5] = dis.readUTF();
				arr[i][0] = dis.readInt()+"";
				arr[i][6] = dis.readInt()+"";
				i++;
			}//end while
		}
		catch (Exception ex) {
		}
		return arr;
	}

	/**
	 * Columns 0 to 5 follow the write order string, string, int, string, int, string, with the
	 * ints as decimal strings. Empty and failing stores behave as in readEntries.
	 */
	public synchronized String[][] readRows(RecordStore store) {
		RecordEnumeration e= null;
		int i =0;
		String[][] arr=null;
		try {
			e= store.enumerateRecords(null, new RecordNameComparator(), false);
			recordCount = e.numRecords();
			
			if(recordCount != 0) {
			arr = new String[recordCount][6];	
			}
			
			while(e.hasNextElement()) {
				byte [] data = e.nextRecord();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				
				arr[i][0] = dis.readUTF();
				arr[i][1] = dis.readUTF();
				arr[i][2] = dis.readInt()+"";
				arr[i][3] = dis.readUTF();
				arr[i][4] = dis.readInt()+"";
				arr[i][5] = dis.readUTF();
				i++;
			}//end while
		}
		catch (Exception ex) {
		}
		return arr;
	}

	/* overloaded method */
	public synchronized int addItem(RecordStore store, String colA, 
			String colB, int colC, String colD, int id, String colF) {
		// Record ids start at 1, so 0 means the write failed, for example when a null string makes
		// writeUTF throw.
		int rec =0;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(colA);
			dos.writeUTF(colB);
			dos.writeInt(colC);
			dos.writeUTF(colD);
			dos.writeInt(id);
			dos.writeUTF(colF);
			byte[] data = baos.toByteArray();
			rec = store.addRecord(data, 0, data.length);
			dos.close();
			baos.close();
		}
		catch (Exception ex) { 
			
		}
		return rec;
	}
	
	/**
	 * Uses the same layout as the int-column addItem so readRows can still parse the record; an
	 * unknown id is ignored.
	 */
	public void updateEntry(int record, RecordStore store, String colA, 
			String colB, int colC, String colD, int id, String colF) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(colA);
			dos.writeUTF(colB);
			dos.writeInt(colC);
			dos.writeUTF(colD);
			dos.writeInt(id);
			dos.writeUTF(colF);
			byte[] data = baos.toByteArray();
			store.setRecord(record, data, 0, data.length);

			dos.close();
			baos.close();
		}
		catch (Exception ex) { 
		}
	}
	
	// overloaded method; the record is rewritten afterwards to store its own id
	public synchronized int addItem(RecordStore store, String colA, 
		String colB, String colC, String colD, String colE, int colF) {
		// The id slot holds 0 at first because only addRecord assigns the id. updateItem then
		// rewrites the record with rec in that slot, and readEntries reports it in column 0.
		int rec = 0;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(colA);
			dos.writeUTF(colB);
			dos.writeUTF(colC);
			dos.writeUTF(colD);
			dos.writeUTF(colE);
			dos.writeInt(0);
			dos.writeInt(colF);
			byte[] data = baos.toByteArray();
			rec = store.addRecord(data, 0, data.length);
			updateItem(rec, store, colA, colB, colC, colD, colE, colF);
			
			dos.close();
			baos.close();
		}
		catch (Exception e) {
		}
		return rec;
	}
	
	public void updateItem(int record, RecordStore store, String colA, 
			String colB, String colC, String colD, String colE, int colF) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(colA);
			dos.writeUTF(colB);
			dos.writeUTF(colC);
			dos.writeUTF(colD);
			dos.writeUTF(colE);
			dos.writeInt(record);
			dos.writeInt(colF);
			byte[] data = baos.toByteArray();
			store.setRecord(record, data, 0, data.length);

			dos.close();
			baos.close();
		}
		catch (Exception ex) { 
		}
	}
	
	public synchronized void deleteRecord(RecordStore store, int record) 
	{
		try{
			store.deleteRecord(record);
		}
		catch(Exception ex){
			
		}
	}
	
	public synchronized void clearRecords(RecordStore store)
	{
		try{
				//delete all records
			   RecordEnumeration e= null;
			   int i=0;
			   // keepUpdated is false, so the enumeration is a snapshot and deleting while walking
			   // it does not disturb the walk.
			   e= store.enumerateRecords(null, null, false);
				recordCount = e.numRecords();
			  
				while(e.hasNextElement()) {
                    store.deleteRecord( e.nextRecordId());
					i++;
				}
		}
		catch(Exception ex){
			
		}
	}
	
}
