/*
 * Holds eight location settings as an immutable value and converts them to and from protobuf wire
 * bytes. Values are built only through Builder: build hands it to the private constructor,
 * toBuilder copies a value back for editing, and parseFrom fills a Builder field by field from the
 * stream. writeTo emits the six strings in field order, then the two floats.
 */
package app.proto;

import androidx.datastore.preferences.protobuf.CodedInputStream;
import androidx.datastore.preferences.protobuf.CodedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * The stored location settings, kept in protobuf wire format (fields 1 to 8: domain, region,
 * country, state, city, time zone, latitude, longitude). Unset fields read as "" and 0, and are
 * not written. Like generated protobuf setters, the string setters reject null.
 */
public final class DefaultRequest {
  /**
   * Built from an untouched Builder, so writeTo on it produces no bytes at all.
   */
  private static final DefaultRequest DEFAULT_INSTANCE = new Builder().build();

  private final String domain;
  private final String region;
  private final String country;
  private final String state;
  private final String city;
  private final String timeZone;
  private final float latitude;
  private final float longitude;

  private DefaultRequest(Builder b) {
    domain = b.domain;
    region = b.region;
    country = b.country;
    state = b.state;
    city = b.city;
    timeZone = b.timeZone;
    latitude = b.latitude;
    longitude = b.longitude;
  }

  public static DefaultRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public String getDomain() { return domain; }
  public String getRegion() { return region; }
  public String getCountry() { return country; }
  public String getState() { return state; }
  public String getCity() { return city; }
  public String getTimeZone() { return timeZone; }
  public float getLatitude() { return latitude; }
  public float getLongitude() { return longitude; }

  /**
   * The fields are never null, so the requireNonNull checks in the setters pass here.
   */
  public Builder toBuilder() {
    return new Builder().setDomain(domain).setRegion(region).setCountry(country).setState(state).setCity(city)
        .setTimeZone(timeZone).setLatitude(latitude).setLongitude(longitude);
  }

  /** Reads a message; unknown fields are skipped, and broken input throws an IOException. */
  public static DefaultRequest parseFrom(InputStream input) throws IOException {
    CodedInputStream in = CodedInputStream.newInstance(input);
    Builder b = new Builder();
    // readTag returns 0 at the end of the input, which ends the loop.
    for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
      // The shift drops the three wire-type bits and leaves the field number. For example, tag 10
      // gives field 1 and tag 61 gives field 7.
      switch (tag >>> 3) {
        // A field that appears twice is overwritten, so the last occurrence wins.
        case 1: b.domain = in.readString(); break;
        case 2: b.region = in.readString(); break;
        case 3: b.country = in.readString(); break;
        case 4: b.state = in.readString(); break;
        case 5: b.city = in.readString(); break;
        case 6: b.timeZone = in.readString(); break;
        case 7: b.latitude = in.readFloat(); break;
        case 8: b.longitude = in.readFloat(); break;
        default: in.skipField(tag);
      }
    }
    return b.build();
  }

  public void writeTo(OutputStream output) throws IOException {
    CodedOutputStream out = CodedOutputStream.newInstance(output);
    // The array order matches the field numbers, so index i is written as field i + 1; city, at
    // index 4, goes out as field 5.
    String[] strings = {domain, region, country, state, city, timeZone};
    for (int i = 0; i < strings.length; i++) {
      if (!strings[i].isEmpty()) {
        out.writeString(i + 1, strings[i]);
      }
    }
    // Negative zero compares equal to 0f and is skipped like zero, while NaN is not equal and is
    // written.
    if (latitude != 0f) {
      out.writeFloat(7, latitude);
    }
    if (longitude != 0f) {
      out.writeFloat(8, longitude);
    }
    // CodedOutputStream buffers its output, so without flush the bytes may never reach output. The
    // stream itself is left open.
    out.flush();
  }

  public static final class Builder {
    private String domain = "";
    private String region = "";
    private String country = "";
    private String state = "";
    private String city = "";
    private String timeZone = "";
    private float latitude;
    private float longitude;

    /**
     * requireNonNull throws before the assignment, so a null leaves the earlier value in place.
     */
    public Builder setDomain(String value) { domain = Objects.requireNonNull(value); return this; }
    public Builder setRegion(String value) { region = Objects.requireNonNull(value); return this; }
    public Builder setCountry(String value) { country = Objects.requireNonNull(value); return this; }
    public Builder setState(String value) { state = Objects.requireNonNull(value); return this; }
    public Builder setCity(String value) { city = Objects.requireNonNull(value); return this; }
    public Builder setTimeZone(String value) { timeZone = Objects.requireNonNull(value); return this; }
    public Builder setLatitude(float value) { latitude = value; return this; }
    public Builder setLongitude(float value) { longitude = value; return this; }

    public DefaultRequest build() {
      return new DefaultRequest(this);
    }
  }
}
