/*
 * Converts bytes to a lowercase hex string. It skips the first byte, writes two digits for each
 * middle byte and only the high nibble of the last byte.
 */
package evvavik.com.nfc;

public class IMEIInfo {

	private String IMEI_Str;
	
	public IMEIInfo( byte[] bImei ) {
		int[] iImei = new int[bImei.length];
	
		for (int a = 0; a < bImei.length; a++) {
			iImei[a] = bImei[a] & 0xFF;
		}
		
		setIMEI_Str(iImei);
	}


	public String getIMEI_Str() {
		return IMEI_Str;
	}
	
	

	public void setIMEI_Str( int[] iImei ) {
		IMEI_Str = "";
		for( int a = 1; a < iImei.length; a++ ) {
			// For example, bytes 08 35 12 4F give "35", then "12", then 0x4F/0x10 = 4, which makes
			// "35124". One byte or none gives an empty string.
			if( a == iImei.length-1 )
				IMEI_Str += String.format( "%1x", iImei[a]/0x10 );
			else
				IMEI_Str += String.format( "%02x", iImei[a] );
		}
		System.out.println("------ String value is : " + IMEI_Str);
	}
	
}
