/*
 * Decodes a raw device info block into pid, block length, start block address, app type, user
 * counts and measurement counts. Bytes 1 and 2 choose one of three byte layouts, and the result is
 * marked valid when pid lies in 1..499.
 */
package evvavik.ou21010518;

public class DeviceInfo
{

	int buf[];
    /**pid*/

	private int pid = 0;

    /**块长度*/
	private int blockLengrh = 0;

    /**起始块地址*/
	private int startBkAdr = 0;

    /**APP类型*/
	private int app_type = 0;

    /**最大用户数*/
	private int max_users = 0;
	
    /**当前用户*/
	private int cur_user = 0;

    /**可存储的最大测量数据*/
    private int max_Mem = 0;

    /**已存储的测量数据*/

	private int mem_index = 0;
	private boolean isValided = false;

	/**
	 * Needs at least 13 bytes, and 15 for the third layout, which also reads bytes 13 and 14.
	 */
	public DeviceInfo(byte[] info)
	{
		int buf[] = new int[info.length];
		for( int i=0; i < info.length; i++ )
		{
			buf[i] = info[i] & 0xff;
		}
		// 256 means byte 1 is 1 and byte 2 is 0, so the little-endian pid below is 1; the next
		// test, 27392, means byte 1 is 107 and byte 2 is 0, giving pid 107.
		if(buf[1]*256+buf[2] ==256)
		{
			pid = buf[2]*256+buf[1];
			// Uses integer division by 4, e.g. bytes 11 = 0x10 and 12 = 0 give 16 / 4 = 4.
			startBkAdr = (buf[12] *256+ buf[11]) / 4;
			blockLengrh = (buf[9]/4);
			max_Mem = buf[5];
			app_type = buf[10];
			max_users = buf[3];
			cur_user = buf[4];
		}
		else
		{
			if(buf[1]*256+buf[2] ==27392)
			{
				pid = buf[2]*256+buf[1];
				startBkAdr = (buf[12] *256+ buf[11]) / 4;
				blockLengrh = (buf[9]/4);
				max_Mem = buf[6]*256+buf[5];
				app_type = buf[10];
				max_users = buf[3];
				cur_user = buf[4];
				mem_index = buf[8]*256+buf[7];
			}
			else
			{
				// Any other header reads every two-byte field big-endian.
				pid = buf[1]*256+buf[2];
				startBkAdr = (buf[11] * 256 + buf[12]) / 4;
				blockLengrh = (buf[9]/4);
				max_Mem = buf[5]*256+buf[6];
				app_type = buf[10];
				max_users = buf[3];
				cur_user = buf[4];
				mem_index = buf[13]*256 + buf[14];
			}
		}
		if ((pid > 499) || (pid < 1))
		{
			this.setValided(false);
		}
		else {
			this.setValided(true);
		}
	}

	public int getPID()
	{
		return pid;
	}

	public int getBlockLength()
	{
		return blockLengrh;
	}

	public int getStartBlockAddress()
	{
		return startBkAdr;
	}

	public int getAppType()
	{
		return app_type;
	}

	public int getMax_users()
	{
		return max_users;
	}

	public int getCur_user()
	{
		return cur_user;
	}

    public int getMax_Mem()
    {
        return max_Mem;
    }

    public int getMem_index()
    {
        return mem_index;
    }
    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }
}
