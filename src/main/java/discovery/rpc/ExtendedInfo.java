/*
 * Describes a device through six optional strings and an optional Dictionary of capabilities, and
 * moves them across a ThriftProtocol stream. write and read both pass through validate, which
 * accepts anything, so any mix of present and absent fields round-trips. Null marks a field as
 * absent throughout: write omits it, isEqualTo and hashCode treat absence as a state of its own,
 * and the IsSet setters can only clear a field. equals delegates to isEqualTo, and copy goes
 * through the copy constructor.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.ThriftStruct;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Extended information about a device. Every field is optional and is only
 * written when it holds a value.
 */
public class ExtendedInfo implements ThriftStruct, Serializable {
	
	/**
	 * Each descriptor pairs a wire name and type with a field id. read switches on the same ids 1
	 * to 7, so changing an id here needs the matching read case changed too, or incoming data
	 * lands in the wrong field or is skipped.
	 */
	final public static ByteShortPair DEVICE_CLASS_MAJOR_DESC = new ByteShortPair("deviceClassMajor", TType.STRING, (short) 1);
	
	/**
	 * the major device class
	 */
	public String deviceClassMajor;
	
	final public static ByteShortPair DEVICE_CLASS_MINOR_DESC = new ByteShortPair("deviceClassMinor", TType.STRING, (short) 2);
	
	/**
	 * the minor device class
	 */
	public String deviceClassMinor;
	
	final public static ByteShortPair MANUFACTURER_DESC = new ByteShortPair("manufacturer", TType.STRING, (short) 3);
	
	/**
	 * the manufacturer name
	 */
	public String manufacturer;
	
	final public static ByteShortPair MODEL_DESC = new ByteShortPair("model", TType.STRING, (short) 4);
	
	/**
	 * the device model name
	 */
	public String model;
	
	/**
	 * The wire name keeps the capitalised OSMajor spelling, which toString also prints, while the
	 * Java field is osMajor.
	 */
	final public static ByteShortPair OS_MAJOR_DESC = new ByteShortPair("OSMajor", TType.STRING, (short) 5);
	
	/**
	 * the major OS that runs on the device
	 */
	public String osMajor;
	
	final public static ByteShortPair OS_MINOR_DESC = new ByteShortPair("OSMinor", TType.STRING, (short) 6);
	
	/**
	 * the minor OS that runs on the device
	 */
	public String osMinor;
	
	final public static ByteShortPair CAPABILITIES_DESC = new ByteShortPair("capabilities", TType.STRUCT, (short) 7);
	
	/**
	 * the capabilities offered by the device
	 */
	public Dictionary capabilities;
	
	public ExtendedInfo() {
	}
	
	/**
	 * Copies every present field from other. Strings are shared because they are immutable, while
	 * capabilities gets a new Dictionary built from other's. Fields that are null in other stay
	 * null here. A null other throws NullPointerException on the first field access.
	 */
	public ExtendedInfo(ExtendedInfo other) {
		if (other.deviceClassMajor != null) {
			this.deviceClassMajor = other.deviceClassMajor;
		}
		if (other.deviceClassMinor != null) {
			this.deviceClassMinor = other.deviceClassMinor;
		}
		if (other.manufacturer != null) {
			this.manufacturer = other.manufacturer;
		}
		if (other.model != null) {
			this.model = other.model;
		}
		if (other.osMajor != null) {
			this.osMajor = other.osMajor;
		}
		if (other.osMinor != null) {
			this.osMinor = other.osMinor;
		}
		if (other.capabilities != null) {
			// Building a new Dictionary keeps this instance from holding the same Dictionary
			// object as other.
			this.capabilities = new Dictionary(other.capabilities);
		}
	}
	
	/**
	 * Leaves capabilities null, so an instance made here writes no field 7 until setCapabilities
	 * is called.
	 */
	public ExtendedInfo(String deviceClassMajor, String deviceClassMinor, String manufacturer, String model, String osMajor, String osMinor) {
		this();
		this.deviceClassMajor = deviceClassMajor;
		this.deviceClassMinor = deviceClassMinor;
		this.manufacturer = manufacturer;
		this.model = model;
		this.osMajor = osMajor;
		this.osMinor = osMinor;
	}
	
	@Override
	public void write(ThriftProtocol oprot) throws TException {
		// validate runs before the first byte is written, so a check added there can reject a
		// struct before anything reaches the stream.
		validate();
		oprot.writeStructBegin(new PlaceholderConfig("ExtendedInfo"));
		if (deviceClassMajor != null) {
			oprot.writeFieldBegin(DEVICE_CLASS_MAJOR_DESC);
			oprot.writeString(deviceClassMajor);
			oprot.writeFieldEnd();
		}
		if (deviceClassMinor != null) {
			oprot.writeFieldBegin(DEVICE_CLASS_MINOR_DESC);
			oprot.writeString(deviceClassMinor);
			oprot.writeFieldEnd();
		}
		if (manufacturer != null) {
			oprot.writeFieldBegin(MANUFACTURER_DESC);
			oprot.writeString(manufacturer);
			oprot.writeFieldEnd();
		}
		if (model != null) {
			oprot.writeFieldBegin(MODEL_DESC);
			oprot.writeString(model);
			oprot.writeFieldEnd();
		}
		if (osMajor != null) {
			oprot.writeFieldBegin(OS_MAJOR_DESC);
			oprot.writeString(osMajor);
			oprot.writeFieldEnd();
		}
		if (osMinor != null) {
			oprot.writeFieldBegin(OS_MINOR_DESC);
			oprot.writeString(osMinor);
			oprot.writeFieldEnd();
		}
		if (capabilities != null && this.capabilities != null) {
			// Capabilities go out as a nested struct. The Dictionary writes its own body between
			// this field's begin and end markers.
			oprot.writeFieldBegin(CAPABILITIES_DESC);
			this.capabilities.write(oprot);
			oprot.writeFieldEnd();
		}
		// The stop marker is what ends the header loop in read. Without it the reading side would
		// keep taking the next bytes as field headers.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
	@Override
	public void read(ThriftProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			ByteShortPair field = iprot.readFieldHeader();
			if (field.type == TType.STOP) {
				break;
			}
			
			// field.size carries the id from the header. Each known id is accepted only with its
			// declared type. A mismatch or an unknown id is stepped over whole by
			// TProtocolUtil.skip, and the field keeps its previous value. A repeated id overwrites
			// the value read earlier.
			switch (field.size) {
				case 1:
					if (field.type == TType.STRING) {
						deviceClassMajor = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == TType.STRING) {
						deviceClassMinor = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if (field.type == TType.STRING) {
						manufacturer = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4:
					if (field.type == TType.STRING) {
						model = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 5:
					if (field.type == TType.STRING) {
						osMajor = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 6:
					if (field.type == TType.STRING) {
						osMinor = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 7:
					if (field.type == TType.STRUCT) {
						// A fresh Dictionary is built for each occurrence, so data read into an
						// earlier instance is not merged with the new one.
						capabilities = new Dictionary();
						capabilities.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		// Validation runs after readStructEnd. If it throws, the struct has already been consumed
		// from the stream and its fields already assigned.
		validate();
	}
	
	/**
	 * Nothing to check: all fields are optional.
	 */
	public void validate() throws TException {
	}
	
	/**
	 * Gives the same result as the copy constructor: a new ExtendedInfo that holds its own
	 * Dictionary instance when capabilities is present.
	 */
	public ExtendedInfo copy() {
		return new ExtendedInfo(this);
	}
	
	/**
	 * Compares field by field and returns false at the first difference. For each field, both null
	 * counts as equal and one null with one present counts as unequal. When both are present, the
	 * strings are compared with String.equals and capabilities with Dictionary.isEqualTo. For
	 * example, a null model against a model of "X1" returns false before osMajor is examined. A
	 * null other is never equal.
	 */
	public boolean isEqualTo(ExtendedInfo other) {
		if (other == null) {
			return false;
		}
		{
			boolean present = this.deviceClassMajor != null;
			boolean otherPresent = other.deviceClassMajor != null;
			if (present || otherPresent) {
				if (present && otherPresent) {
					if (!this.deviceClassMajor.equals(other.deviceClassMajor)) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		{
			boolean present = this.deviceClassMinor != null;
			boolean otherPresent = other.deviceClassMinor != null;
			if (present || otherPresent) {
				if (present && otherPresent) {
					if (!this.deviceClassMinor.equals(other.deviceClassMinor)) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		{
			boolean present = this.manufacturer != null;
			boolean otherPresent = other.manufacturer != null;
			if (present || otherPresent) {
				if (present && otherPresent) {
					if (!this.manufacturer.equals(other.manufacturer)) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		{
			boolean present = this.model != null;
			boolean otherPresent = other.model != null;
			if (present || otherPresent) {
				if (present && otherPresent) {
					if (!this.model.equals(other.model)) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		{
			boolean present = this.osMajor != null;
			boolean otherPresent = other.osMajor != null;
			if (present || otherPresent) {
				if (present && otherPresent) {
					if (!this.osMajor.equals(other.osMajor)) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		{
			boolean present = this.osMinor != null;
			boolean otherPresent = other.osMinor != null;
			if (present || otherPresent) {
				if (present && otherPresent) {
					if (!this.osMinor.equals(other.osMinor)) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		{
			boolean present = this.capabilities != null;
			boolean otherPresent = other.capabilities != null;
			if (present || otherPresent) {
				if (present && otherPresent) {
					if (!this.capabilities.isEqualTo(other.capabilities)) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * The major device class.
	 */
	public String getDeviceClassMajor() {
		return this.deviceClassMajor;
	}
	
	/**
	 * @param deviceClassMajor the major device class
	 */
	public void setDeviceClassMajor(String deviceClassMajor) {
		this.deviceClassMajor = deviceClassMajor;
	}
	
	/**
	 * The minor device class.
	 */
	public String getDeviceClassMinor() {
		return this.deviceClassMinor;
	}
	
	/**
	 * @param deviceClassMinor the minor device class
	 */
	public void setDeviceClassMinor(String deviceClassMinor) {
		this.deviceClassMinor = deviceClassMinor;
	}
	
	/**
	 * The manufacturer name.
	 */
	public String getManufacturer() {
		return this.manufacturer;
	}
	
	/**
	 * @param manufacturer the manufacturer name
	 */
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	/**
	 * Clears the manufacturer name when {@code set} is false.
	 */
	public void setManufacturerIsSet(boolean set) {
		if (!set) {
			this.manufacturer = null;
		}
	}
	
	/**
	 * The device model name.
	 */
	public String getModel() {
		return this.model;
	}
	
	/**
	 * @param model the device model name
	 */
	public void setModel(String model) {
		this.model = model;
	}
	
	/**
	 * Clears the device model name when {@code set} is false.
	 */
	public void setModelIsSet(boolean set) {
		if (!set) {
			this.model = null;
		}
	}
	
	/**
	 * The major OS that runs on the device.
	 */
	public String getOSMajor() {
		return this.osMajor;
	}
	
	/**
	 * @param osMajor the major OS that runs on the device
	 */
	public void setOSMajor(String osMajor) {
		this.osMajor = osMajor;
	}
	
	/**
	 * The minor OS that runs on the device.
	 */
	public String getOSMinor() {
		return this.osMinor;
	}
	
	/**
	 * @param osMinor the minor OS that runs on the device
	 */
	public void setOSMinor(String osMinor) {
		this.osMinor = osMinor;
	}
	
	/**
	 * The capabilities offered by the device.
	 */
	public Dictionary getCapabilities() {
		return this.capabilities;
	}
	
	/**
	 * @param capabilities the capabilities offered by the device
	 */
	public void setCapabilities(Dictionary capabilities) {
		// Stores the reference as given, so later changes to that Dictionary show up in this
		// struct and in what write sends.
		this.capabilities = capabilities;
	}
	
	/**
	 * Clears the capabilities when {@code set} is false.
	 */
	public void setCapabilitiesIsSet(boolean set) {
		if (!set) {
			this.capabilities = null;
		}
	}
	
	@Override
	public boolean equals(Object _that) {
		if (_that == null) {
			return false;
		}
		if (_that instanceof ExtendedInfo) {
			return isEqualTo((ExtendedInfo) _that);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Feeds each field as a presence flag followed, when present, by its value. A null field
		// and a present one therefore contribute different inputs, following the same null rule
		// isEqualTo applies.
		HashCodeBuilder builder = new HashCodeBuilder();
		boolean present_deviceClassMajor = this.deviceClassMajor != null;
		builder.append(present_deviceClassMajor);
		if (present_deviceClassMajor) {
			builder.append(this.deviceClassMajor);
		}
		boolean present_deviceClassMinor = this.deviceClassMinor != null;
		builder.append(present_deviceClassMinor);
		if (present_deviceClassMinor) {
			builder.append(this.deviceClassMinor);
		}
		boolean present_manufacturer = this.manufacturer != null;
		builder.append(present_manufacturer);
		if (present_manufacturer) {
			builder.append(this.manufacturer);
		}
		boolean present_model = this.model != null;
		builder.append(present_model);
		if (present_model) {
			builder.append(this.model);
		}
		boolean present_osMajor = this.osMajor != null;
		builder.append(present_osMajor);
		if (present_osMajor) {
			builder.append(this.osMajor);
		}
		boolean present_osMinor = this.osMinor != null;
		builder.append(present_osMinor);
		if (present_osMinor) {
			builder.append(this.osMinor);
		}
		boolean present_capabilities = this.capabilities != null;
		builder.append(present_capabilities);
		if (present_capabilities) {
			builder.append(this.capabilities);
		}
		return builder.toHashCode();
	}
	
	@Override
	public String toString() {
		// Prints the six strings in declaration order and writes null as the word null.
		// Capabilities appear only when present, so an empty instance prints
		// ExtendedInfo(deviceClassMajor:null, deviceClassMinor:null, manufacturer:null,
		// model:null, OSMajor:null, OSMinor:null).
		StringBuffer ret = new StringBuffer("ExtendedInfo(");
		ret.append("deviceClassMajor:");
		if (this.deviceClassMajor == null) {
			ret.append("null");
		} else {
			ret.append(this.deviceClassMajor);
		}
		ret.append(", ");
		ret.append("deviceClassMinor:");
		if (this.deviceClassMinor == null) {
			ret.append("null");
		} else {
			ret.append(this.deviceClassMinor);
		}
		ret.append(", ");
		ret.append("manufacturer:");
		if (this.manufacturer == null) {
			ret.append("null");
		} else {
			ret.append(this.manufacturer);
		}
		ret.append(", ");
		ret.append("model:");
		if (this.model == null) {
			ret.append("null");
		} else {
			ret.append(this.model);
		}
		ret.append(", ");
		ret.append("OSMajor:");
		if (this.osMajor == null) {
			ret.append("null");
		} else {
			ret.append(this.osMajor);
		}
		ret.append(", ");
		ret.append("OSMinor:");
		if (this.osMinor == null) {
			ret.append("null");
		} else {
			ret.append(this.osMinor);
		}
		if (this.capabilities != null) {
			ret.append(", ");
			ret.append("capabilities:");
			if (this.capabilities == null) {
				ret.append("null");
			} else {
				// StringBuffer.append renders the Dictionary through its own toString.
				ret.append(this.capabilities);
			}
		}
		ret.append(")");
		return ret.toString();
	}
	
}
