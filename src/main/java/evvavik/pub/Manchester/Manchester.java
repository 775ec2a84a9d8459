/*
 * Converts between raw bytes and Manchester half-bit level arrays. The two getHLArray methods
 * split bytes into nibbles or single bits and pass them to ManchesterMethod. The getSignal methods
 * do the reverse, reading pairs of levels as bits: (-1, 1) is 1 and (1, -1) is 0. The old-firmware
 * variants use one bit per entry and 17-entry frames.
 */
package evvavik.pub.Manchester;

import java.util.ArrayList;

import evvavik.pub.KD2206.ManchesterMethod;

public class Manchester {
	
	public static int[] getHLArray(byte[] data,float mvRate){
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		for(byte t: data){
			// Splits each byte into two nibbles, high then low. The high nibble is masked after
			// the shift, so a byte of 0x80 or above still gives a value from 0 to 15.
			arrayList.add((int)((t>>4)&(int)0x0F));
			arrayList.add((int)((t>>0)&(int)0x0F));
		}
		int[] integerArray = new int[arrayList.size()];
		for(int i=0;i<arrayList.size();++i){
			integerArray[i] = arrayList.get(i);
		}
		
		return ManchesterMethod.getHLArray(integerArray, mvRate);
	}

	public static int[] getHLArrayForOldFirmwareVersion(byte[] data,float mvRate){
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		for(byte t: data){
			// Bits are emitted most significant first, one int (0 or 1) per bit, so each byte
			// yields eight entries.
			for(int x=7;x>=0;x--) {
				arrayList.add((int) ((t >> x) & (int) 0x01));
			}
		}
		int[] integerArray = new int[arrayList.size()];
		for(int i=0;i<arrayList.size();++i){
			integerArray[i] = arrayList.get(i);
		}
		return ManchesterMethod.getHLArrayForOldFirmwareVersion(integerArray, mvRate);
	}

	public static byte[] getSignal(int[] data){
		// Each output byte takes 16 entries, two per bit; leftover entries are ignored, e.g. 35
		// entries decode to 2 bytes.
		byte[] returnSignal = new byte[data.length/16];
		for(int i=0;i<returnSignal.length*8;++i){
			if((data[i*2]==-1)&(data[i*2+1]==1)){
				int bytes_index = i/8;// byte position in array;
				int bits_index_in_bytes = 7-(i%8);// bit position in byte;
				// Bits fill most significant first: bit i = 9 lands in byte 1 at position 6,
				// adding 64. Adding 128 wraps the byte negative but keeps the bit pattern.
				returnSignal[bytes_index] += (int)Math.pow(2, bits_index_in_bytes);
			}else{
				// Any pair other than (-1, 1) or (1, -1) abandons decoding and returns an empty
				// array, discarding bytes already decoded.
				if( !((data[i*2]==1)&(data[i*2+1]==-1)) )
					return new byte[0];
			}
			
		}
		return returnSignal;
	}

	public static byte[] getSignalForOldFirmwareVersion(int[] data){
		// Each byte spans 17 entries: one leading entry that is skipped, then eight level pairs.
		// For example, byte 1 bit 2 reads entries 22 and 23.
		int returnSignalSize = data.length/17;
		byte[] returnSignal = new byte[returnSignalSize];
		for(int i=0;i<returnSignalSize;i++){
			for(int x=0;x<8;x++){
				if((data[i*17 + 1 + x*2]==-1)&(data[i*17 + 1 + x*2+1]==1)){
					returnSignal[i] += (int)Math.pow(2, 7-x);
				}else{
					if( !((data[i*17 + 1 + x*2]==1)&(data[i*17 + 1 + x*2+1]==-1)) )
						return new byte[0];
				}
			}
		}
		return returnSignal;

	}

	public static int[] getSignalValueBits(int[] inputData,int startBit,int numOfBits){
		int[] returnData = new int[numOfBits];
		// Copies numOfBits entries starting at startBit; a range past the input's end makes
		// arraycopy throw.
		System.arraycopy(inputData,startBit,returnData,0,numOfBits);
		return returnData;
	}

}
