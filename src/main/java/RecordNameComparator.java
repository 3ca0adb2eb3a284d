/*
 * Orders RecordStore records by their bytes read as strings, in descending order.
 */
import javax.microedition.rms.RecordComparator;

public class RecordNameComparator implements RecordComparator {
	public int compare(byte[] rec1, byte[] rec2) {
		int res = new String(rec1).compareTo(new String(rec2));
		if (res == 0)
			return EQUIVALENT;
		else if (res < 0)
			return FOLLOWS; // Sort descending
		else
			return PRECEDES;
	}

}
