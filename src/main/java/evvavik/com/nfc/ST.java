/*
 * Static helpers that run ISO 15693 operations on the current tag of a DataDevice through the
 * ST_NFCCommand wrappers, or through UsbReader for block reads and writes when
 * ProductRef.isUsbReadMode is set. The static GetSystemInfoAnswer must hold a Get System Info
 * answer before most calls, because nearly every operation first runs DecodeGetSystemInfoResponse
 * and goes ahead only if it succeeds. That decode also refreshes the device's fields, such as
 * two-byte addressing and multiple-read support, which then pick the command variant. Each
 * answer's first byte is a status: 0x00 means success, and 0x01 makes the loops resend, mostly up
 * to 11 attempts.
 */
package evvavik.com.nfc;

import android.os.SystemClock;
import android.util.Log;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.usb.UsbReader;
import evvavik.ou21010518.DataDevice;
import evvavik.pub.NFC_Interface;

/**
 * Use ST Command Library.
 */

public class ST implements NFC_Interface
{

	public final static byte[] START_BMP = { 0x32, 0x00, 0x00, 0x00 };// 50
	public final static byte[] STOP_BMP = { 0x31, 0x00, 0x00, 0x00 };// 49
	public final static byte[] CLEAR_BMP = { 0x00, 0x00, 0x00, 0x00 };
	
	/**
	 * Raw Get System Info answer shared by every method here: byte 0 is status, bytes 1..8 the UID
	 * in reverse order, then DSFID, AFI, memory size, block size and IC reference.
	 */
	public static byte[] GetSystemInfoAnswer;
 
	
	/**
	 * Sends an inventory to the current tag and reports ready only when the answer's first status
	 * byte is 0x00.
	 */
	public static boolean TsetUnitReady(DataDevice evvavikDevice )
	{
		byte[] uid;
		uid = ST_NFCCommand.SendInventoryCommand(evvavikDevice.getCurrentTag());
		
		if(uid[0]==0)
			return true;
		else
			return false;
	}
	
	/**
	 * Decodes the stored Get System Info answer into the device's fields.
	 * @param evvavikDevice device to fill in
	 * @return false if the answer is missing a valid status or is too short
	 */
	public static boolean DecodeGetSystemInfoResponse( DataDevice evvavikDevice )
	{
		byte[] uid;
		String uidTmp;
		String tmp;
		
		// Needs at least status, UID, DSFID and AFI (12 bytes) with a zero status before any field
		// is read.
		if(GetSystemInfoAnswer.length < 12 || GetSystemInfoAnswer[0] != 0x00)
		{
			return false;
		}

		uidTmp = "";
		uid = new byte [8];
		// Reverses the UID bytes, so answer[9] becomes uid[0] and answer[2] becomes uid[7], and
		// the hex string runs from uid[0] down to uid[7].
		for(byte i = 1; i <= 8; i++)
		{
			uid[i-1] = GetSystemInfoAnswer[10 - i];
			uidTmp+=Helper.ConvertHexByteToString(uid[i-1]);
		}
		evvavikDevice.setUid(uidTmp);
		
		// uid[0] picks the technology string and uid[1] the manufacturer string; uid[2] is the
		// product code tested by the range chain below.
		if(uid[0] == (byte)0xe0)
			evvavikDevice.setTechno("ISO 15693");
		else if(uid[0] == (byte)0xd0)
			evvavikDevice.setTechno("ISO 14443");
		else
			evvavikDevice.setTechno("Unknown techno");
		
		if(uid[1] == 0x04)
			evvavikDevice.setManufacturer("NXP");
		else if(uid[1] == 0x07)
			evvavikDevice.setManufacturer("Texas Instrument");
		else if(uid[1] == 0x02)
			evvavikDevice.setManufacturer("STMicroelectronics");
		else 
			evvavikDevice.setManufacturer("Unknown manufacturer");
		
		// Each branch sets the product name, multiple-read support and whether memory exceeds 2048
		// bytes; the two-byte addressing flag is set only in the last two branches, so the other
		// branches keep the device's earlier value.
		if(uid[2]>=0x04 && uid[2]<=0x07)
		{
			evvavikDevice.setProductName("LRI512");
			evvavikDevice.setMultipleReadSupported(false);
			evvavikDevice.setMemoryExceed2048bytesSize(false); // 512 bits device
		}
		else if(uid[2]>=0x14 && uid[2]<=0x17)
		{
			evvavikDevice.setProductName("LRI64");
			evvavikDevice.setMultipleReadSupported(false);
			evvavikDevice.setMemoryExceed2048bytesSize(false); // 64 bits device
		}
		else if(uid[2]>=0x20 && uid[2]<=0x23)
		{
			evvavikDevice.setProductName("LRI2K");
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(false); // Between 64 bits and 2048 bytes device
		}
		else if (uid[2] == 0x26)
		{
			evvavikDevice.setProductName("ST25DV16K");
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 16Kbits device
			// When two-byte addressing is off, this returns true before DSFID, AFI, size and IC
			// reference are filled in.
			if(!evvavikDevice.isBasedOnTwoBytesAddress())
				return true;
		}
				
		else if (uid[2] == 0x24)
		{
			evvavikDevice.setProductName("ST25DV04K");
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(true);
		}
		
		
		else if(uid[2]>=0x28 && uid[2]<=0x2B)
		{
			evvavikDevice.setProductName("LRIS2K");
			evvavikDevice.setMultipleReadSupported(false); // LRIS2K
			evvavikDevice.setMemoryExceed2048bytesSize(false); // Between 64 bits and 2048 bytes device
		}
		else if(uid[2]>=0x2C && uid[2]<=0x2F)
		{
			evvavikDevice.setProductName("M24LR64");
			evvavikDevice.setMultipleReadSupported(true); // M24LR64 
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 64 Kbits device
		}
		else if(uid[2]>=0x40 && uid[2]<=0x43)
		{
			evvavikDevice.setProductName("LRI1K");
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(false); // Between 64 bits and 2048 bytes device
		}

		else if(uid[2]>=0x44 && uid[2]<=0x47)					
		{
			evvavikDevice.setProductName("LRIS64K");
			evvavikDevice.setMultipleReadSupported(true); // LRIS64K
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 64 Kbits device
		}

		else if(uid[2]>=0x48 && uid[2]<=0x4B)
		{
			evvavikDevice.setProductName("M24LR01E");
			evvavikDevice.setMultipleReadSupported(true); // M24LR01E
			evvavikDevice.setMemoryExceed2048bytesSize(false); // Between 64 bits and 2048 bytes device			
		}

		else if(uid[2]>=0x4C && uid[2]<=0x4F)
		{
			evvavikDevice.setProductName("M24LR16E");
			evvavikDevice.setMultipleReadSupported(true); // M24LR16E
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 16 Kbits device
			// Here and in the other larger-memory branches below, a device without two-byte
			// addressing makes the decode fail, so callers send no command.
			if(!evvavikDevice.isBasedOnTwoBytesAddress())
				return false;
		}

		else if(uid[2]>=0x50 && uid[2]<=0x53)
		{
			evvavikDevice.setProductName("M24LR02E");
			evvavikDevice.setMultipleReadSupported(true); // M24LR02E
			evvavikDevice.setMemoryExceed2048bytesSize(false); // Between 64 bits and 2048 bytes device			
		}


		else if(uid[2]>=0x54 && uid[2]<=0x57)
		{
			evvavikDevice.setProductName("M24LR32E"); // M24LR32E
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 32 Kbits device
			if(!evvavikDevice.isBasedOnTwoBytesAddress())
				return false;
		}

		else if(uid[2]>=0x58 && uid[2]<=0x5b)
		{
			evvavikDevice.setProductName("M24LR04E"); // M24LR04E
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 4 Kbits device			
		}

		else if(uid[2]>=0x5C && uid[2]<=0x5f)
		{
			evvavikDevice.setProductName("M24LR64E"); // M24LR64E
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 64 Kbits device
			if(!evvavikDevice.isBasedOnTwoBytesAddress())
				return false;
		}

		else if(uid[2]>=0x60 && uid[2]<=0x63)
		{
			evvavikDevice.setProductName("M24LR08E"); // M24LR08E
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 8 Kbits device			
		}

		else if(uid[2]>=0x64 && uid[2]<=0x67)
		{
			evvavikDevice.setProductName("M24LR128E"); // M24LR128E
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 128 Kbits device
			if(!evvavikDevice.isBasedOnTwoBytesAddress())
				return false;
		}

		else if(uid[2]>=0x6C && uid[2]<=0x6f)
		{
			evvavikDevice.setProductName("M24LR256E"); // M24LR256E
			evvavikDevice.setMultipleReadSupported(true);
			evvavikDevice.setMemoryExceed2048bytesSize(true); // 256 Kbits device
			if(!evvavikDevice.isBasedOnTwoBytesAddress())
				return false;
		}

	    /*  ***** DO NOT MODIFY ***** */
		else if(uid[2]>=(byte)0xf8 && uid[2]<=(byte)0xfb)
		{
			// uid[2] is a signed byte, so the casts make the bounds -8..-5, and codes 0xF8..0xFB
			// fall in this branch.
			evvavikDevice.setProductName("detected product"); 
			evvavikDevice.setBasedOnTwoBytesAddress(true);  
			evvavikDevice.setMultipleReadSupported(true);  
			evvavikDevice.setMemoryExceed2048bytesSize(true);  
		}
		/* *** END of DO NOT MODIFY *** */
		
		else
		{
			// Any unmatched product code clears all capability flags, so reads use the
			// single-block path and sizes use one byte.
			evvavikDevice.setProductName("Unknown product");
			evvavikDevice.setBasedOnTwoBytesAddress(false);
			evvavikDevice.setMultipleReadSupported(false);
			evvavikDevice.setMemoryExceed2048bytesSize(false);
		}	
  
		evvavikDevice.setDsfid( Helper.ConvertHexByteToString(GetSystemInfoAnswer[10]));
		evvavikDevice.setAfi  ( Helper.ConvertHexByteToString(GetSystemInfoAnswer[11]));
		
		// With two-byte addressing the size takes two bytes, which moves block size and IC
		// reference up by one, so 16 bytes are needed instead of 15.
		if(GetSystemInfoAnswer.length < (evvavikDevice.isBasedOnTwoBytesAddress() ? 16 : 15))
			return false;
		
		if(evvavikDevice.isBasedOnTwoBytesAddress() )
		{
			tmp  = new String();
			tmp  += Helper.ConvertHexByteToString(GetSystemInfoAnswer[13]);
			// Bytes 12 and 13 are joined high byte first: for 12=0xFF and 13=0x07 the size string
			// is "07FF".
			evvavikDevice.setMemorySize( tmp +  Helper.ConvertHexByteToString(GetSystemInfoAnswer[12]) );
		
		}
		else
		{
			evvavikDevice.setMemorySize( Helper.ConvertHexByteToString(GetSystemInfoAnswer[12]) );
		}
		
		if(evvavikDevice.isBasedOnTwoBytesAddress() )
		{
			evvavikDevice.setBlockSize( Helper.ConvertHexByteToString(GetSystemInfoAnswer[14]) );
		}
		else
		{
			evvavikDevice.setBlockSize( Helper.ConvertHexByteToString(GetSystemInfoAnswer[13]) );		
		}	

		if(evvavikDevice.isBasedOnTwoBytesAddress() )
		{
			evvavikDevice.setIcReference   ( Helper.ConvertHexByteToString(GetSystemInfoAnswer[15]) );      // get IC reference
		}
		else
		{
			evvavikDevice.setIcReference   ( Helper.ConvertHexByteToString(GetSystemInfoAnswer[14]) );      // get IC reference
		}
		
		return true;

	}
	
	/**
	 * Decodes the stored answer, then presents the password at passwordIndex using the code array
	 * that matches ProductRef.isIC16; true only for a 0x00 status.
	 */
	public static boolean checkDevice(int passwordIndex, DataDevice evvavikDevice )
	{
		Log.d("NFCVReadTask", "Enter is checkDevice");
		
		if (ST.DecodeGetSystemInfoResponse( evvavikDevice ))
		{
			byte[] cmdPresentPassword = null;
			int cpt = 0;
			
			// Sends at least once and repeats while there is no answer or the status is 0x01, for
			// up to 4 attempts (cpt 0..3).
			while(	
					(cmdPresentPassword == null || cmdPresentPassword[0] == (byte)0x01) && (cpt <=3) )  
			{	
				if(ProductRef.isIC16) {
					cmdPresentPassword = ST_NFCCommand.SendPresentPasswordCommandForIC16
							(evvavikDevice.getCurrentTag(), (byte)passwordIndex , APP.codeIC16[1] ,evvavikDevice );
				}else {
					Log.d("NFCVReadTask", "Enter is not IC16");
					cmdPresentPassword = ST_NFCCommand.SendPresentPasswordCommand
							(evvavikDevice.getCurrentTag() ,(byte)passwordIndex ,APP.code[1] ,evvavikDevice);
				}
				Log.d("NFCVReadTask", "cpt:" + cpt);
				cpt++;
			}
			
			
			if (cmdPresentPassword[0] == 0x00)
			{
				
				return true;
			}
			else
				return false;
			
		}
		
		return false;
	}
	
	/**
	 * Calls ReadBlock up to 3 times with a 10 ms pause after each failed try; returns the first
	 * answer whose status is 0x00, or else the last answer, which may be null.
	 */
	public static byte[] ReadBlockRetry(int addressStart, int nbBlocks, DataDevice evvavikDevice ) throws UnexpectedNfcException{
		byte[] tmp = null;
		
		int max = 3;
		for(int k = 0; k <max; ++k){
			tmp = ReadBlock(addressStart, nbBlocks, evvavikDevice);
			if(tmp != null && tmp[0] == 0){
				return tmp;
			}SystemClock.sleep(10);
		}
		
		return tmp;
	}


	/**
	 * Reads nbBlocks blocks from addressStart; the answer starts with the status byte, and null
	 * comes back when the system info cannot be decoded.
	 */
	public static byte[] ReadBlock( int addressStart, int nbBlocks, DataDevice evvavikDevice ) throws UnexpectedNfcException
	{	
		if (ProductRef.isUsbReadMode){
			return UsbReader.readBlock(addressStart, nbBlocks);
		}
		
		// Both count and address go to the command layer as two-byte arrays.
		byte[] numberOfBlocks = Helper.ConvertIntTo2bytesHexaFormat(nbBlocks);
		byte[] startAddress;
		
		startAddress = Helper.ConvertIntTo2bytesHexaFormat(addressStart);
		
		if( DecodeGetSystemInfoResponse( evvavikDevice ))
		{
			byte[] result = null;
			
			// Multiple-block read is used only when the tag supports it and more than one block is
			// wanted; otherwise blocks are read one at a time.
			if(evvavikDevice.isMultipleReadSupported() && (Helper.Convert2bytesHexaFormatToInt( numberOfBlocks ) > 1))
			{	// Using ISO15693-3 Read Multiple Blocks command
				int cpt = 0;
				
				// Counts under 50 pass only the second byte of the two-byte count; larger counts
				// go to the variant taking both bytes.
				if(Helper.Convert2bytesHexaFormatToInt( numberOfBlocks ) < 50){
					Log.d("ST_READ", "2:"+Helper.Convert2bytesHexaFormatToInt( numberOfBlocks ) );
				
				// Each read loop resends on a missing answer or a 0x01 status, for up to 11
				// attempts (cpt 0..10).
				while(		(result == null    || result[0] == (byte) 0x01       )
						&& (cpt <= 10) )
				{
					result = ST_NFCCommand.SendReadMultipleBlockCommandCustom
							(evvavikDevice.getCurrentTag(), startAddress, (byte)(numberOfBlocks[1] ) ,evvavikDevice );
					cpt++;
				}
				}else{
					Log.d("ST_READ", "3");
					while(		(result == null    || result[0] == (byte) 0x01       )
							&& (cpt <= 10) )
					{
						result = ST_NFCCommand.SendReadMultipleBlockCommandCustom2
								(evvavikDevice.getCurrentTag(), startAddress, (numberOfBlocks), evvavikDevice );
						cpt++;
					}
				}
			}
			else
			{	// Using ISO15693-3 Single Block Read command
				int cpt = 0;
				Log.d("ST_READ", "1");
				while(		(result == null    || result[0] == (byte) 0x01       )
						&& (cpt <= 10) )
				{
					result = ST_NFCCommand.Send_several_ReadSingleBlockCommands_NbBlocks
							(evvavikDevice.getCurrentTag(), startAddress, (numberOfBlocks), evvavikDevice );
					cpt++;
				}
			
			}
			
			return result;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Writes the given D0 configuration byte; true only when the final answer has status 0x00.
	 */
	public static boolean setD0config(byte d0config, DataDevice evvavikDevice ){
		if( DecodeGetSystemInfoResponse( evvavikDevice ))
		{
			byte[] result = null;			
				
				int cpt = 0;				
				while(		(result == null    || result[0] == (byte) 0x01       )
						&& (cpt <= 10) )
				{
					result = ST_NFCCommand.SendWriteD0configCommand
							(evvavikDevice.getCurrentTag(), d0config, evvavikDevice );
					cpt++;
					// In USB mode the command is sent once, without retries.
					if (ProductRef.isUsbReadMode) {
						break;
					}
				}
					
			if(result == null)
				return false;
			else
			{
				if(result[0] == (byte) 0x00)
					return true;
				else
					return false;
			}						
		}
		else
		{
			return false;
		}
	}	
	

	/**
	 * Writes data starting at block addressStart with a multiple-block write command; false when
	 * decoding fails or no answer comes back, true only for status 0x00.
	 */
	public static boolean WriteBlock(int addressStart, byte[] data, DataDevice evvavikDevice ){
		if (ProductRef.isUsbReadMode) {
			return UsbReader.writeBlock(addressStart, data);
		}		
		byte[] startAddress;
		byte[] result = null;
		
		startAddress = Helper.ConvertIntTo2bytesHexaFormat(addressStart);
		Log.d("WriteSingleBlockAnswer", "addressStart:"+Helper.ConvertHexByteArrayToString(startAddress));
		Log.d("WriteSingleBlockAnswer", "data:"+Helper.ConvertHexByteArrayToString(data));
		
		if( DecodeGetSystemInfoResponse( evvavikDevice ))
		{
			result = ST_NFCCommand.SendWriteMultipleBlockCommand
					(evvavikDevice.getCurrentTag(), startAddress, data, evvavikDevice );
		}
		if(result == null)
			return false;
		Log.d("WriteSingleBlockAnswer", "WriteSingleBlockAnswer:"+Helper.ConvertHexByteArrayToString(result));
		Log.d("WriteSingleBlockAnswer", "------------------------------------");
		System.out.println("WriteBlock   "+(result[0] == (byte) 0x00));
		return (result[0] == (byte) 0x00);
	}

	/**
	 * Same write as the byte[] overload, but each int is cut to its low 8 bits first, so 0x1FF is
	 * sent as 0xFF.
	 */
	public static boolean WriteBlock(int addressStart, int[] data, DataDevice evvavikDevice ){
		Log.d("CurryTest", "start write2");
		byte[] writeData = new byte[data.length];
		
		for (int i = 0; i < data.length; i++) {
			writeData[i] = (byte)data[i];
		}
		byte[] startAddress;
		byte[] result = null;
		
		startAddress = Helper.ConvertIntTo2bytesHexaFormat(addressStart);
		
		if( DecodeGetSystemInfoResponse( evvavikDevice ))
		{
			result = ST_NFCCommand.SendWriteMultipleBlockCommand
					(evvavikDevice.getCurrentTag(), startAddress, writeData, evvavikDevice );
		}
		if(result == null)
			return false;
		System.out.println("WriteBlock   "+(result[0] == (byte) 0x00));
		return (result[0] == (byte) 0x00);
	}

	/**
	 * Sends the EH configuration byte with up to 11 attempts; the answer is not passed back to the
	 * caller.
	 */
	public static void SetEHconfig(byte ehconfig, DataDevice evvavikDevice )
	{
		byte[] result;
		
		if( DecodeGetSystemInfoResponse( evvavikDevice ))
		{
			result = null;
			int cpt = 0;
			 
			while(		(result == null    || result[0] == (byte) 0x01       )
					&& (cpt <= 10) )
			{
				result = ST_NFCCommand.SendWriteEHconfigCommand(evvavikDevice.getCurrentTag(), ehconfig, evvavikDevice );
				
				cpt++;
			}
		}
	}

	/**
	 * Sends the EH enable command with up to 11 attempts; true only when the last answer's status
	 * is 0x00.
	 */
	public static boolean SetEHenable( DataDevice evvavikDevice )
	{
		byte[] result = null;
		
		if(		 DecodeGetSystemInfoResponse( evvavikDevice )
		)
		{
			int cpt = 0;
			while(		((result==null)
					||  (result[0] == (byte) 0x01))
					&& (cpt <= 10)
			)
			{
				
				result = ST_NFCCommand.SendSetEHenableCommand( evvavikDevice.getCurrentTag(), evvavikDevice );
				cpt++;
			}
			if(result[0] == (byte)0x00)
			{
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * Sends the EH reset command with the same retry rule; true only for a final 0x00 status.
	 */
	public static boolean ResetEHenable( DataDevice evvavikDevice )
	{

		byte[] result = null;
		if(		 DecodeGetSystemInfoResponse( evvavikDevice )
		)
		{
			int cpt = 0;
			while(		((result==null)
					||  (result[0] == (byte) 0x01))
					&& (cpt <= 10)
			)
			{
				result = ST_NFCCommand.SendResetEHenableCommand( evvavikDevice.getCurrentTag(), evvavikDevice );
				cpt++;
			}
			if(result[0] == (byte)0x00)
			{
				
				return true;
			}
		}	
		
		return false;
	}
	
	/**
	 * Sends the EH check command with the same retry rule; true only when the last answer's status
	 * is 0x00.
	 */
	public static boolean CheckEHenable( DataDevice evvavikDevice )
	{
		byte[] result = null;
		
		if(		 DecodeGetSystemInfoResponse( evvavikDevice )
		)
		{
			int cpt = 0;
			
			while(		((result==null)
					||  (result[0] == (byte) 0x01))
					&& (cpt <= 10)
			)
			{
				result = ST_NFCCommand.SendCheckEHenableCommand( evvavikDevice.getCurrentTag(), evvavikDevice );
				cpt++;
			}
			if(result[0] == (byte)0x00)
			{
				
				return true;
			}
		}			
		return false;
	}
	
	
}
