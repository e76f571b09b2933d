/*
 * Packs three single-byte fields and one int into a seven-byte big-endian array and reads them
 * back, with fromBytes reading the fields in the order toBytes writes them.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 定义报文端包头，报文头大小7个字节
 */
public class PacketHeader {
	public byte kind;
	public byte flags;
	public byte level;
	public int value;
	/*
	 * 将报文包头信息序列化为字节数组
	 */
	public byte[] toBytes() {
		//创建并初始化ByteBuffer对象，ByteBuffer以字节为单位
		ByteBuffer buf = ByteBuffer.allocate(1024);
		buf.order(ByteOrder.BIG_ENDIAN);  //设置大小端,表示高字节在前，低字节在后面
		//清空缓存
		buf.clear();
		//以写模式向缓存中填充数据
		buf.put(this.kind);
		buf.put(this.flags);
		buf.put(this.level);
		buf.putInt(this.value);
		//以读模式从缓存中输出数据
		buf.flip();
		//序列化数据，返回一个字节数组
		int msglen = buf.limit();
		byte[] buffer = new byte[msglen];
		buf.get(buffer);
		return buffer;
	}

	/*
	 * 根据传过来的字节数组反序列化为包头结构
	 */
	public void fromBytes(byte[] buf) {
		//创建ByteBuffer，并设定字节序
		ByteBuffer dataBuffer = ByteBuffer.wrap(buf);
		//定义字节顺序
		dataBuffer.order(ByteOrder.BIG_ENDIAN);
		// Arrays shorter than seven bytes make a read throw BufferUnderflowException.
		this.kind = dataBuffer.get();
		this.flags = dataBuffer.get();
		this.level = dataBuffer.get();
		this.value = dataBuffer.getInt();
	}
}
