/*
 * Parses a BLE advertisement into a mac string, a product key and a work status. The constructor
 * splits the raw bytes into length-prefixed structures and joins the payloads of type 0xFF
 * structures; their total length picks the parser: 22 to 24 bytes uses oldParseAdv on the separate
 * structures, more than 24 uses parseAdv on the joined payload. Both parsers fill the same fields
 * and filter keys through isMatchPk, and success is set only when a mac and a product key were
 * both found.
 */
package com.gizwits.gizwifisdk.protocol;

import com.gizwits.gizwifisdk.api.Utils;
import com.gizwits.gizwifisdk.enumration.GizBleWorkStatusType;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses BLE advertisement data and extracts the mac, product key and work status.
 */
public class BleConfigParse extends ProtocolBase{
	private boolean success = false;
	private String productKey;
	private String mac;	
	/**
	 * Kept when no status field is found.
	 */
	private GizBleWorkStatusType workStatus = GizBleWorkStatusType.OnBording;
	
	private List<String> filterPkList;
	/**
	 * @param deviceData raw advertisement data
	 * @param filterPkList product keys to accept; null or empty accepts any
	 */
	@SuppressWarnings("unused")
	public BleConfigParse(byte[] deviceData,List<String> filterPkList) {
		if(deviceData == null){
			// Null data leaves every field at its default, so getSuccess returns false.
			return;
		}
		this.filterPkList = filterPkList;
		List<byte[]> deviceDatas = new ArrayList<byte[]>();
		byte[] dataContent = new byte[] {};
		List<String> deviceDataList = new ArrayList<String>();
		int i=0;
		try {
			// Each structure is a length byte followed by its data; a zero length ends the list
			while(true){
				byte lenByte = deviceData[i];
				if (lenByte== 0) {
					break;
				}
				// Lengths are signed bytes: a negative one throws here, and reading past the array
				// end throws too, so the data must contain a zero length byte or the catch below
				// returns with success false. For 02 01 06 03 FF AA BB 00 the structures are [01
				// 06] and [FF AA BB], and dataContent becomes AA BB.
				byte[] deviceBuff = new byte[lenByte];
				System.arraycopy(deviceData, i+1, deviceBuff, 0, lenByte);
				deviceDatas.add(deviceBuff);
				int type = deviceBuff[0] & 0xFF;
				// Manufacturer data (type 0xFF) is collected without its type byte
				if (type == 0xFF) {
					byte[] typeBuff = new byte[lenByte-1];
					System.arraycopy(deviceBuff, 1, typeBuff, 0, lenByte - 1);
					dataContent = byteMergerAll(dataContent, typeBuff);
				}
				deviceDataList.add(bytesToHexString(deviceBuff, ""));
				i += lenByte+1;
			}
		} catch (Exception e) {
			return;
		}
		
		// Old packet format
		if(dataContent.length >= 22 && dataContent.length <= 24){
			oldParseAdv(deviceDatas);
		}
		// New packet format
		if(dataContent.length>24){
			parseAdv(dataContent);
		}
		if (mac!=null && productKey!=null) {
			success = true;
		}
	}

	
	@SuppressWarnings("unused")
	private void parseAdv(byte[] advPacke){
		
		if(advPacke==null){
			return;
		}
		if(advPacke.length==0){
			return;
		}
		// Walks the joined payload as its own length-prefixed fields, stopping at a non-positive
		// length or a field that runs past the end; a later field of the same kind overwrites an
		// earlier one.
		for (int i = 0; i <= advPacke.length-1; ) {
			byte len = advPacke[i];
			
			if(len<=0){
				break;
			}
			
			if(advPacke.length < i + len + 1){
				break;
			}
			
			byte[] psdBuff = new byte[len];
			System.arraycopy(advPacke, i + 1, psdBuff, 0, len);
			if (len>=6 && len <=8) {
				String macTmp = bytesToHexString(psdBuff, "");
				// An 8 byte field gives 16 hex characters, trimmed to the first 15; 6 or 7 byte
				// fields are kept whole.
				if (macTmp.length() == 16) {
					macTmp = macTmp.substring(0, 15);
				}
				this.mac =  macTmp;
			}
			if (len==16) {
				String pkTmp = bytesToHexString(psdBuff, "").toLowerCase();
				// A key failing the filter is dropped, so productKey can stay null and success
				// false.
				if (isMatchPk(pkTmp)) {
					this.productKey = pkTmp;
				}
			}
			if (len==1) {
				int status = psdBuff[0] & 0xFF;
				this.workStatus = GizBleWorkStatusType.valueOf(status);
			}	
			i += len + 1;
		}
	}
	
	/**
	 * Accepts any product key when no filter list is set.
	 */
	private boolean isMatchPk(String pk){
		// Callers pass lowercase hex, so list entries match only when also lowercase.
		if (filterPkList==null || filterPkList.size()==0) {
			return true;
		}else if (filterPkList.contains(pk)) {		
			return true;
		}else {
			return false;
		}
	}

	@SuppressWarnings("unused")
	private void oldParseAdv(List<byte[]> deviceDataList){
		for (int i = 0; i < deviceDataList.size(); i++) {
			byte[] deviceBuff = deviceDataList.get(i);
			// Here lengths include the type byte, so a 7 byte structure carries a 6 byte mac and a
			// 9 byte one an 8 byte mac trimmed to 15 hex characters; deviceBuff[0] always exists
			// because the constructor stops at length 0.
			int type = deviceBuff[0] & 0xFF;
			
			if(type==0xFF && (deviceBuff.length==7||deviceBuff.length==9)){
				if (deviceBuff.length==7) {
					byte[] psdBuff = new byte[6];
					System.arraycopy(deviceBuff, 1, psdBuff, 0, 6);				
					this.mac = Utils.bytesToHexString(psdBuff, "");
				}else if (deviceBuff.length==9) {
					byte[] psdBuff = new byte[8];
					System.arraycopy(deviceBuff, 1, psdBuff, 0, 8);				
					this.mac = Utils.bytesToHexString(psdBuff, "").substring(0, 15);
				}
			}
			
			if((deviceBuff[0] & 0xFF)==0xFF && deviceBuff.length==17){
				byte[] pkBuff = new byte[16];
				System.arraycopy(deviceBuff, 1, pkBuff, 0, 16);
				if(isMatchPk(Utils.bytesToHexString(pkBuff, "").toLowerCase())){
					this.productKey = Utils.bytesToHexString(pkBuff, "").toLowerCase();
				}
			}
			// Type 0xFF followed by an 8 byte mac and a 16 byte product key
			if((deviceBuff[0] & 0xFF)==0xFF && deviceBuff.length==25){
				byte[] macBuff = new byte[8];
				System.arraycopy(deviceBuff, 1, macBuff, 0, 8);
				this.mac = Utils.bytesToHexString(macBuff, "").substring(0, 15);
				byte[] pkBuff = new byte[16];
				System.arraycopy(deviceBuff, 9, pkBuff, 0, 16);
				if(isMatchPk(Utils.bytesToHexString(pkBuff, "").toLowerCase())){
					this.productKey = Utils.bytesToHexString(pkBuff, "").toLowerCase();
				}
			}
			
			// Work status
			if((deviceBuff[0] & 0xFF)==0xFF && deviceBuff.length==2){
				int status = deviceBuff[1] & 0xFF;
				this.workStatus = GizBleWorkStatusType.valueOf(status);
			}
		}
	}
	
	
	
	public boolean getSuccess(){
		return success;
	}
	
	
	public String getProductKey(){
		return productKey;
	}

	public String getMac(){
		return mac;
	}


	public GizBleWorkStatusType getWorkStatus() {
		return workStatus;
	}
}
