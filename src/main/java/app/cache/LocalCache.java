/*
 * Room entity holding one JSON payload per row, keyed by time_index. A row inserted with an
 * existing time index therefore targets the same primary key.
 */
package app.cache;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LocalCache {

  @ColumnInfo(name = "time_index")
  @PrimaryKey
  public long timeIndex;

  @ColumnInfo(name = "data_json")
  public String dataJson;

  public long getTimeIndex() {
    return timeIndex;
  }

  public void setTimeIndex(long value) {
    timeIndex = value;
  }

  public String getDataJson() {
    return dataJson;
  }

  public void setDataJson(String value) {
    dataJson = value;
  }
}
