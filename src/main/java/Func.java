/*
 * Static helpers for a MIDP game: bounded random numbers, frame-paced waiting, loading images
 * whose resource bytes are stored reversed, wrapping text to a pixel width, outlined text,
 * absolute difference, and cutting one of six rows from a sprite sheet. The only shared state is
 * rdCount, which getRandom changes on every call, and clazz, which gives access to bundled
 * resources.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Func
{
	/**
	 * Grows by three on every getRandom call and is never reset, so two calls within the same
	 * millisecond still get different seeds.
	 */
	static int rdCount=0;
	public static int getRandom(int mn,int mx)
	{
		rdCount+=2;
		Random rd= new Random( System.currentTimeMillis()%100 + rdCount*2 );
		int n=0;
		if(mn<=mx)
		{
			// The remainder by the span can be negative, so its sign is flipped and mn is added to
			// land in mn..mx. For example, mn=3 and mx=5 give span 3, a remainder of -2..2 and a
			// result of 3..5. When mn>mx the method returns 0.
			n=rd.nextInt()%(mx+1-mn);
			if(n<0){n=-n;}
			n+=mn;
		}
		rdCount++;
		return n;
	}

	public static void slp(long t)
	{
		try
		{
			// Sleeps in steps of Set.FrameRate until at least t ms have passed. Because the catch
			// sits outside the loop, an interrupt ends the whole wait early.
			long cur=System.currentTimeMillis();
			while(System.currentTimeMillis()-cur<t)Thread.sleep(Set.FrameRate);
		}catch(InterruptedException e){}
	}

	static Class clazz=new Func().getClass();	

	public static Image crtImg(String path)
	{	
		// Drops the last four characters, so "img/a.png" opens the resource "img/a".
		path = path.substring(0, path.length()-4);
		Image Img=null;
		try
		{
			System.out.println(path);
			InputStream dis=new DataInputStream(clazz.getResourceAsStream(path));
			// available() and one read may fall short of the whole resource, so read to the end
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			byte[] buf=new byte[1024];
			int n;
			while((n=dis.read(buf))!=-1)
				bos.write(buf,0,n);
			byte[] b = bos.toByteArray();
			// resource bytes are stored in reverse order
			byte[] bTemp=new byte[b.length];		
			for(int i=0;i<b.length;i++)
			{
				bTemp[i]=b[b.length-1-i];
			}		
			ByteArrayInputStream bais = new ByteArrayInputStream(bTemp);
			Img = Image.createImage(bais);		
			dis.close();
			return Img;
		}catch(IOException e){e.printStackTrace();}
		return Img;
	}

	public static Vector getSubsection(String strSource,Font font,int width,String strSplit)
	{
		Vector vector=new Vector();
		String temp=strSource;
		try
		{
			int i,LastLength=1,step=0;
			while(!temp.equals(""))
			{
				// A newline at index 0 leaves i at 0, which adds an empty line and then skips that
				// newline.
				if((i=temp.indexOf("\n"))>0&&font.stringWidth(temp.substring(0,i))>width)
					i=-1;
				if(i==-1)
				{
					if(LastLength>temp.length()&&font.stringWidth(temp)<=width)
						i=temp.length();
					else
					{
						i=Math.min(LastLength,temp.length()-1);
						// Shrinks the prefix if the starting one is already too wide, otherwise
						// grows it. The loop stops at the first i whose prefix fits but one more
						// character does not, or at the end of the text.
						step=font.stringWidth(temp.substring(0,i))>width?-1:1;
						if(i<temp.length())
							do
								if(font.stringWidth(temp.substring(0,i))<=width&&font.stringWidth(temp.substring(0,i+1))>width)
									break;
							while((i+=step)!=temp.length());
					}
					if(!strSplit.equals(""))
					{
						int j=i;
						if(i<temp.length())
						{
							do
								if(strSplit.indexOf(temp.substring(i-1,i))!=-1)
									break;
							while(--i!=0);
							// no split character found: keep the width-based break
							if(i==0)
								i=j;
						}
					}
				}
				LastLength=i;
				vector.addElement(temp.substring(0,i));
				if(i==temp.length())
					temp="";
				else
				{
					temp=temp.substring(i);
					// Drops the newline that ended this line so it does not start the next one.
					if(temp.substring(0,1).equals("\n"))
						temp=temp.substring(1);
				}
			}
			return vector;
		}
		catch(Exception e)
		{
			System.out.println("getSubsection:"+e);
		}
		return vector;
	}

	public static void drawOutLineString(String s, int x,int y, int style, int outColor, int inColor, Graphics g)
	{
		g.setColor(outColor);
		int offset = 1;
		// offset is 1, so this loop runs once, and i is not used inside it.
		for(int i = offset; i>0; i--)
		{
			// The four copies sit one pixel above, below, left and right.
			g.drawString(s,x,y + offset,style);
			g.drawString(s,x,y - offset,style);
			g.drawString(s,x + offset,y,style);
			g.drawString(s,x - offset,y,style);
		}
		g.setColor(inColor);
		g.drawString(s, x ,y, style);
	}

	public static void drawOutLineString(String s, int x,int y, int style, Graphics g)
	{
		g.setColor(0x664624);
		int offset = 1;
		for(int i = offset; i>0; i--)
		{
			g.drawString(s,x,y + offset,style);
			g.drawString(s,x,y - offset,style);
			g.drawString(s,x + offset,y,style);
			g.drawString(s,x - offset,y,style);
		}
		g.setColor(0xFFFFFF);
		g.drawString(s, x ,y, style);
	}

	public static int minus(int a,int b){return Math.max(a,b)-Math.min(a,b);}
	public static Image getEnemyImg(Image img, int type)
	{
		// The sheet holds six rows of equal height and type picks the row. For example, a
		// 120-pixel-high sheet gives h=20, and type 2 cuts pixel rows 40 to 59.
		int h = img.getHeight()/6;
		return Image.createImage(img, 0, type*h, img.getWidth(), h,0 );
	}
}
