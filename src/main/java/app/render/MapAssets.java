/*
 * Builds everything the map renderer needs from parsed JSON and the app's asset folder: point
 * positions keyed by id, road segments keyed by their end-point ids, sprite animation frames and
 * four fixed images. All loading happens in the constructor, so an instance is fully populated
 * once built. The mutable int, long and Paint fields hold drawing and animation state that callers
 * are left to update.
 */
package app.render;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MapAssets {
  
  /**
   * Both point maps receive the same FloatPoint under the same integer id, in JSON order. A
   * repeated id overwrites the earlier point but keeps that key's original place in iteration
   * order.
   */
  public final LinkedHashMap<Integer, FloatPoint> pointsByFirstId;
  
  public final LinkedHashMap<Integer, FloatPoint> pointsBySecondId;
  
  /**
   * segmentsByIds holds each segment under both "id1-id2" and "id2-id1", while segmentLookup holds
   * only "id1-id2"; a segment between 3 and 7 is found under 3-7 and 7-3 in the first map and only
   * under 3-7 in the second.
   */
  public final LinkedHashMap<String, RoadSegment> segmentsByIds;
  
  public final LinkedHashMap<String, RoadSegment> segmentLookup;
  
  public final JsonArray route;
  
  public final ArrayList<Bitmap> frames;

  // The sprite frames and the current frame index under the names MapRenderer uses.
  public final ArrayList<Bitmap> bitmaps;

  public int spifoFrame;
  
  public final Bitmap carBitmap;
  
  public final Bitmap directBitmap;
  
  public final Bitmap startIconBitmap;
  
  public final Bitmap finishIconBitmap;
  
  /**
   * -1 means no index has been chosen yet; spriteIndex, spifoFrame and lastFrameTime start at 0.
   */
  public int lastIndex;
  
  public int spriteIndex;
  
  public long lastFrameTime;
  
  public Paint linePaint;
  
  public MapAssets(JsonArray points, JsonArray route, AssetManager assetManager) throws IOException {
    this.route = route;
    pointsByFirstId = new LinkedHashMap<>();
    pointsBySecondId = new LinkedHashMap<>();
    segmentsByIds = new LinkedHashMap<>();
    segmentLookup = new LinkedHashMap<>();
    frames = new ArrayList<>();
    bitmaps = frames;
    lastIndex = -1;
    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setStrokeWidth(0.01F);
    // Each point entry is [id, {x, y}].
    for (JsonElement element : points) {
      JsonArray entry = element.getAsJsonArray();
      JsonObject value = entry.get(1).getAsJsonObject();
      float x = (float) value.get("x").getAsDouble();
      float y = (float) value.get("y").getAsDouble();
      FloatPoint point = new FloatPoint(x, y);
      // Ids arrive as strings and go through Integer.parseInt, so a non-numeric id throws
      // NumberFormatException out of the constructor.
      pointsByFirstId.put(Integer.parseInt(entry.get(0).getAsString()), point);
      pointsBySecondId.put(Integer.parseInt(entry.get(0).getAsString()), point);
    }
    for (JsonElement element : this.route) {
      // Each route element is [key, {x, y, length, angle, thick, id1, id2}], and only index 1 is
      // read.
      JsonObject value = element.getAsJsonArray().get(1).getAsJsonObject();
      float x = (float) value.get("x").getAsDouble();
      float y = (float) value.get("y").getAsDouble();
      float length = (float) value.get("length").getAsDouble();
      float angle = (float) value.get("angle").getAsDouble();
      int thick = value.get("thick").getAsInt();
      int id1 = Integer.parseInt(value.get("id1").getAsString());
      int id2 = Integer.parseInt(value.get("id2").getAsString());
      RoadSegment segment = new RoadSegment(x, y, length, angle, thick, id1, id2);
      // Reachable from either end point.
      segmentsByIds.put(id1 + "-" + id2, segment);
      segmentsByIds.put(id2 + "-" + id1, segment);
      segmentLookup.put(id1 + "-" + id2, segment);
    }
    // Tries frame_00 through frame_31, and i < 10 adds the leading zero, so i=5 opens
    // spiffo/frame_05_delay-0.1s.gif. A missing file is skipped, which leaves frames with fewer
    // than 32 entries and shifts later frames down. decodeStream returns null for data it cannot
    // decode, and that null is still added.
    for (int i = 0; i < 32; i++) {
      try {
        InputStream stream = assetManager.open("spiffo/frame_" + (i < 10 ? "0" + i : String.valueOf(i))
            + "_delay-0.1s.gif");
        frames.add(BitmapFactory.decodeStream(stream));
        stream.close();
      } catch (IOException e) {
        // a missing frame is skipped
      }
    }
    // Unlike the frames, each of these four images is required: an IOException here aborts the
    // constructor.
    InputStream carStream = assetManager.open("spiffo/car.gif");
    carBitmap = BitmapFactory.decodeStream(carStream);
    carStream.close();
    InputStream directStream = assetManager.open("spiffo/direct.gif");
    directBitmap = BitmapFactory.decodeStream(directStream);
    directStream.close();
    InputStream startStream = assetManager.open("spiffo/start_icon.png");
    startIconBitmap = BitmapFactory.decodeStream(startStream);
    startStream.close();
    InputStream finishStream = assetManager.open("spiffo/finish_icon.png");
    finishIconBitmap = BitmapFactory.decodeStream(finishStream);
    finishStream.close();
  }
}
