/*
 * Hosts the navigator screen: a WebView map page, a SurfaceView route overlay drawn by
 * MapRenderer, a location button and a speed-dial menu, all wired to one NavigatorViewModel.
 * onCreateView binds the views and obtains the view model; onViewCreated must come after it, since
 * it reads both to register LiveData observers, expose the JSBridge object to page JavaScript,
 * parse graph.json and start the renderer and MapServer. Page callbacks write start and end
 * points, viewport data and POI requests into the view model, whose mapState and openSdData
 * objects the renderer is also given. EventBus events are handled only between onStart and onStop,
 * and onDestroyView stops the server and renderer and drops the binding.
 */
package com.quavevex.zomboidmaps.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.poi2.ClickDispatcher;
import app.poi2.ImageClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.quavevex.zomboidmaps.MapApplication;
import com.quavevex.zomboidmaps.R;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import poi.PoiPickerDialog;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.poi.AddPoiEvent;
import app.poi.MainPoi;
import app.poi.MainPoiEvent;

import flatdialog.FlatDialog;

import app.graph.Edge;
import app.graph.NodeId;
import app.graph.RoutePoint;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;

import im.delight.android.webview.AdvancedWebView;

import io.CoroutineUtils;
import io.FragmentNavigatorBinding;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;

import kotlin.Pair;

import app.dialog.CacheSettingListener;
import app.dialog.FlatDialogClickListener;
import app.dialog.NavigatorMenuHandler;
import app.dialog.NavigatorObserver;
import app.dialog.NavigatorRateClickListener;

import org.greenrobot.eventbus.ThreadMode;

import com.google.gson.JsonParser;

import app.pathfinding.PathResult;

import app.render.Coordinates;
import app.render.CoordinatesListener;
import app.render.MapRenderer;
import app.render.MapServer;
import app.render.Model;
import app.render.Offset;
import app.render.OpenSdData;

import kotlin.jvm.internal.Intrinsics;


import kotlin.text.StringsKt;

import util.AppUtils;

import app.viewmodel.AddPoi;
import app.viewmodel.NavigatorInsertPoiTask;
import app.viewmodel.NavigatorViewModel;
import app.viewmodel.SetCoordinateContinuation;
import app.viewmodel.SetCoordinateValuesContinuation;

public final class NavigatorFragment extends Fragment {
   /**
    * Assigned in onCreateView; each reader checks it and throws
    * UninitializedPropertyAccessException named navigatorViewModel while it is still null.
    */
   public NavigatorViewModel viewModel;
   // Held here because SharedPreferences keeps its change listeners only weakly.
   public CacheSettingListener cacheSettingListener;
   /**
    * Cancelled in onDestroyView, and only when it is non-null.
    */
   public Timer timer;
   // The route overlay's renderer of the current view.
   private MapRenderer renderer;
   /**
    * Set in onCreateView and cleared in onDestroyView; each use goes through checkNotNull, so
    * touching it outside that window throws NullPointerException.
    */
   public FragmentNavigatorBinding binding;
   /** The view model as Kotlin callers name it (fragment.navigatorViewModel). */
   public NavigatorViewModel getNavigatorViewModel() {
      return viewModel;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = inflater.inflate(R.layout.fragment_navigator, container, false);
      // id always holds the view currently being sought, so when a lookup fails the exception
      // below names exactly that view.
      int id = R.id.loader;
      LinearLayout loader = (LinearLayout) AppUtils.findChildViewById(view, R.id.loader);
      if (loader != null) {
         id = R.id.location;
         FloatingActionButton location = (FloatingActionButton) AppUtils.findChildViewById(view, R.id.location);
         if (location != null) {
            id = R.id.options;
            SpeedDialView options = (SpeedDialView) AppUtils.findChildViewById(view, R.id.options);
            if (options != null) {
               id = R.id.surfaceView;
               SurfaceView surfaceView = (SurfaceView) AppUtils.findChildViewById(view, R.id.surfaceView);
               if (surfaceView != null) {
                  id = R.id.text_load_without_optimize;
                  TextView textLoadWithoutOptimize = (TextView) AppUtils.findChildViewById(view, R.id.text_load_without_optimize);
                  if (textLoadWithoutOptimize != null) {
                     id = R.id.web_view;
                     AdvancedWebView webView = (AdvancedWebView) AppUtils.findChildViewById(view, R.id.web_view);
                     if (webView != null) {
                        this.binding = new FragmentNavigatorBinding((FrameLayout) view, loader, location, options, surfaceView, textLoadWithoutOptimize, webView);
                        // The provider is scoped to this fragment, so the same view model instance
                        // is returned across view recreation while the fragment itself lives.
                        viewModel = new ViewModelProvider(this).get(NavigatorViewModel.class);
                        FragmentNavigatorBinding currentBinding = this.binding;
                        Intrinsics.checkNotNull(currentBinding);
                        FrameLayout root = (FrameLayout) currentBinding.root;
                        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                        return root;
                     }
                  }
               }
            }
         }
      }

      // Reached only when a lookup fails; e.g. if loader and location are found but options is
      // not, id is R.id.options and the message ends with that resource's name.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public final void onPause() {
      NavigatorViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
         throw null;
      }
      FragmentNavigatorBinding currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      model.parseFragment(((AdvancedWebView) currentBinding.webView).getUrl());
      super.onPause();
   }

   @Override
   public final void onStart() {
      super.onStart();
      // Pairs with the unregister in onStop, so the two onMessageEvent handlers receive events
      // only while the fragment is started.
      EventBus.getDefault().register(this);
   }

   @Override
   public final void onStop() {
      super.onStop();
      EventBus.getDefault().unregister(this);
   }

   @Override
   @SuppressLint("SetJavaScriptEnabled")
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      try {
         Intrinsics.checkNotNullParameter(view, "view");
         FragmentNavigatorBinding currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((AdvancedWebView) currentBinding.webView).getSettings().setJavaScriptEnabled(true);
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((AdvancedWebView) currentBinding.webView).getSettings().setSupportZoom(true);
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         AdvancedWebView webView = (AdvancedWebView) currentBinding.webView;
         FragmentActivity activity = getActivity();
         NavigatorViewModel model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         // The WebView gets the activity and view model as its listener before any page setup.
         webView.setListener(activity, model);
         Context context = requireContext();
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
         preferences.registerOnSharedPreferenceChangeListener(cacheSettingListener = new CacheSettingListener(this, 1));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         // The cache flag is read once here and defaults to false when the key has never been
         // written.
         model.cacheEnabled = preferences.getBoolean("preference_save_to_cache", false);
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         // These flags record the navigator as the screen shown last, every time the view is created.
         model.settings.setModMap(false);
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.settings.setSecondScreen(true);
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.setLoading(true);
         // Each observer is tied to the view lifecycle, so LiveData removes it when the view is
         // destroyed and a recreated view registers a fresh set without duplicates.
         model.loadingFlag.observe(getViewLifecycleOwner(), new NavigatorMenuHandler(this, 0));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.mapSelection.observe(getViewLifecycleOwner(), new NavigatorMenuHandler(this, 3));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.urlFragment.observe(getViewLifecycleOwner(), new NavigatorObserver(this, 2));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.loader.observe(getViewLifecycleOwner(), new NavigatorMenuHandler(this, 4));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.poiData.observe(getViewLifecycleOwner(), new NavigatorObserver(this, 3));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.overlayState.observe(getViewLifecycleOwner(), new NavigatorMenuHandler(this, 5));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.loadingVisible.observe(getViewLifecycleOwner(), new NavigatorObserver(this, 4));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.mapIndexLive.observe(getViewLifecycleOwner(), new NavigatorMenuHandler(this, 6));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.titleText.observe(getViewLifecycleOwner(), new NavigatorObserver(this, 5));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.tileState.observe(getViewLifecycleOwner(), new NavigatorMenuHandler(this, 7));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.statusText.observe(getViewLifecycleOwner(), new NavigatorObserver(this, 0));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.mapNamesList.observe(getViewLifecycleOwner(), new NavigatorMenuHandler(this, 1));
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.selectedPoi.observe(getViewLifecycleOwner(), new NavigatorObserver(this, 1));
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         // The text offered when loading without optimization gets its own click handling.
         currentBinding.textLoadWithoutOptimize.setOnClickListener(new ImageClickListener(this, 1));
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         currentBinding.location.setOnClickListener(new ClickDispatcher(this, 2));
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         SpeedDialView options = (SpeedDialView) currentBinding.options;
         // Six menu items are added in this order and told apart by their R.id values; the single
         // NavigatorMenuHandler set below receives whichever item is selected.
         SpeedDialActionItem.Builder settingItem = new SpeedDialActionItem.Builder(R.id.setting_button, R.drawable.ic_action_setting);
         settingItem.setLabel(R.string.setting_text);
         options.addActionItem(settingItem.create());
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         options = (SpeedDialView) currentBinding.options;
         SpeedDialActionItem.Builder resizeItem = new SpeedDialActionItem.Builder(R.id.full_screen_button, R.drawable.ic_action_fullscreen);
         resizeItem.setLabel(R.string.resize_text);
         options.addActionItem(resizeItem.create());
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         options = (SpeedDialView) currentBinding.options;
         SpeedDialActionItem.Builder poiItem = new SpeedDialActionItem.Builder(R.id.poi_button, R.drawable.ic_action_poi);
         poiItem.setLabel(R.string.poi_text);
         options.addActionItem(poiItem.create());
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         options = (SpeedDialView) currentBinding.options;
         SpeedDialActionItem.Builder levelItem = new SpeedDialActionItem.Builder(R.id.level_button, R.drawable.ic_action_level);
         levelItem.setLabel(R.string.level_text);
         options.addActionItem(levelItem.create());
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         options = (SpeedDialView) currentBinding.options;
         SpeedDialActionItem.Builder qualityItem = new SpeedDialActionItem.Builder(R.id.quality_button, R.drawable.ic_action_quality);
         qualityItem.setLabel(R.string.quality_text);
         options.addActionItem(qualityItem.create());
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         options = (SpeedDialView) currentBinding.options;
         SpeedDialActionItem.Builder mapItem = new SpeedDialActionItem.Builder(R.id.map_button, R.drawable.ic_action_map);
         mapItem.setLabel(R.string.map_text);
         options.addActionItem(mapItem.create());
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         currentBinding.options.setOnActionSelectedListener(new NavigatorMenuHandler(this, 2));
         // Remote WebView debugging only for debuggable builds
         if ((requireActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
         }

         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         webView = (AdvancedWebView) currentBinding.webView;
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         // Page loading in the WebView is handled by the view model's interceptor.
         webView.setWebViewClient(model.interceptor);
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((AdvancedWebView) currentBinding.webView).setWebChromeClient(new NavigatorFragment$ConsoleChromeClient());
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((AdvancedWebView) currentBinding.webView).addJavascriptInterface(new Object() {
            @JavascriptInterface
            public final void beginLocation(double x, double y) {
               NavigatorViewModel model = NavigatorFragment.this.viewModel;
               if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                  throw null;
               }
               model.startPoint = new Pair<>(x, y);
               model = NavigatorFragment.this.viewModel;
               if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                  throw null;
               }
               Model mapState = model.mapState;
               Offset start = new Offset((float) x, (float) y);
               Objects.requireNonNull(mapState);
               // requireNonNull makes a missing mapState fail here, before pointA is written.
               mapState.pointA = start;
               CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new NavigatorFragment$JsBridge$BeginLocationCoroutine(NavigatorFragment.this, null), 3);
            }

            // Passes the reported coordinates and in-car flag to the view model on the main thread;
            // nothing is stored here.
            @JavascriptInterface
            public final void charCoordinate(double px, double py, double z, boolean inCar) {
               NavigatorViewModel model = NavigatorFragment.this.viewModel;
               if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                  throw null;
               }
               CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new SetCoordinateValuesContinuation(model, px, py, z, inCar, null), 3);
            }

            // Finds the route points nearest to the chosen start and end and stores the shortest path between them.
            @JavascriptInterface
            public final void endLocation(double x, double y) {
               // Any throwable, including a checked IOException from the asset read, is rethrown
               // unchanged through sneakyThrow.
               try {
                  NavigatorViewModel model = NavigatorFragment.this.viewModel;
                  if (model == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                     throw null;
                  }
                  // Must be set before the search below, which measures distances from both
                  // startPoint and endPoint.
                  model.endPoint = new Pair<>(x, y);
                  model = NavigatorFragment.this.viewModel;
                  if (model == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                     throw null;
                  }
                  Model mapState = model.mapState;
                  Offset end = new Offset((float) x, (float) y);
                  Objects.requireNonNull(mapState);
                  mapState.pointB = end;
                  CoroutineScope scope = CoroutineUtils.createScope(Dispatchers.getMain());
                  NavigatorFragment fragment = NavigatorFragment.this;
                  // The icon and toast update is queued on the main thread before the search
                  // starts, so it does not wait for the path.
                  NavigatorFragment$JsBridge$EndLocationCoroutine coroutine = new NavigatorFragment$JsBridge$EndLocationCoroutine(fragment, null);
                  int startIndex = 0;
                  CoroutineUtils.launch(scope, null, 0, coroutine, 3);
                  NavigatorViewModel pathModel = NavigatorFragment.this.viewModel;
                  if (pathModel == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                     throw null;
                  }
                  // graph.json is opened and parsed afresh on every call.
                  InputStream stream = ((MapApplication) pathModel.getApplication()).getAssets().open("graph.json");
                  Intrinsics.checkNotNullExpressionValue(stream, "getApplication<MapApplic\u2026assets.open(\"graph.json\")");
                  InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                  JsonElement graphJson;
                  try {
                     if (false) {
                        throw (MalformedJsonException) null;
                     }
                     JsonReader jsonReader = new JsonReader(reader);
                     // The whole document must be consumed: trailing content after a non-null
                     // value raises JsonSyntaxException, and the reader is closed in the finally
                     // block whether or not parsing succeeds.
                     graphJson = JsonParser.parseReader(jsonReader);
                     Objects.requireNonNull(graphJson);
                     if (!(graphJson instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonSyntaxException("Did not consume the entire document.");
                     }
                  } catch (MalformedJsonException e) {
                     throw new JsonSyntaxException(e);
                  } catch (IOException e) {
                     throw new JsonIOException(e);
                  } catch (NumberFormatException e) {
                     throw new JsonSyntaxException(e);
                  } finally {
                     reader.close();
                  }
                  JsonArray mapEdges = graphJson.getAsJsonObject().get("mapEdges").getAsJsonArray();
                  ArrayList edges = new ArrayList<>();
                  // Each mapEdges entry is an array whose element 1 holds id1, id2 and length;
                  // both directions are added with the same length, e.g. an edge A–B of length 5
                  // yields A→B and B→A, each of length 5.
                  for (JsonElement edgeJson : mapEdges) {
                     JsonObject edge = edgeJson.getAsJsonArray().get(1).getAsJsonObject();
                     String id1 = edge.get("id1").getAsString();
                     String id2 = edge.get("id2").getAsString();
                     float length = edge.get("length").getAsFloat();
                     Intrinsics.checkNotNullExpressionValue(id1, "id1");
                     NodeId from = new NodeId(id1);
                     Intrinsics.checkNotNullExpressionValue(id2, "id2");
                     NodeId to = new NodeId(id2);
                     edges.add(new Edge(from, to, length));
                     NodeId backFrom = new NodeId(id2);
                     NodeId backTo = new NodeId(id1);
                     edges.add(new Edge(backFrom, backTo, length));
                  }
                  JsonArray mapRP = graphJson.getAsJsonObject().get("mapRP").getAsJsonArray();
                  ArrayList routePoints = new ArrayList<>();
                  // Each mapRP entry is [id, {x, y}]; the list order gives the indices the
                  // nearest-point search uses.
                  for (JsonElement pointJson : mapRP) {
                     JsonObject point = pointJson.getAsJsonArray().get(1).getAsJsonObject();
                     String id = pointJson.getAsJsonArray().get(0).getAsString();
                     double xPoint = point.get("x").getAsDouble();
                     double yPoint = point.get("y").getAsDouble();
                     Intrinsics.checkNotNullExpressionValue(id, "id");
                     NodeId nodeId = new NodeId(id);
                     routePoints.add(new RoutePoint(nodeId, xPoint, yPoint));
                  }
                  // A route point is taken only if its |dx| + |dy| distance is under 100; if none
                  // is, the index stays 0 and route point 0 is used. With a start of (10, 10), a
                  // point at (12, 15) scores 2 + 5 = 7 and is taken, while a later point also
                  // scoring 7 is not, because the test is strict, so ties keep the earlier point.
                  double bestStartDistance = 100.0;
                  int endIndex = 0;
                  double bestEndDistance = 100.0;
                  int index = 0;
                  for (Object item : routePoints) {
                     int nextIndex = index + 1;
                     // index goes negative only if the count overflows an int.
                     if (index < 0) {
                        AppUtils.throwIndexOverflow();
                        throw null;
                     }
                     RoutePoint routePoint = (RoutePoint) item;
                     double startDx = Math.abs(routePoint.x - pathModel.startPoint.getFirst());
                     double startDistance = Math.abs(routePoint.y - pathModel.startPoint.getSecond()) + startDx;
                     if (startDistance < bestStartDistance) {
                        startIndex = index;
                        bestStartDistance = startDistance;
                     }
                     double endDx = Math.abs(routePoint.x - pathModel.endPoint.getFirst());
                     double endDistance = Math.abs(routePoint.y - pathModel.endPoint.getSecond()) + endDx;
                     if (endDistance < bestEndDistance) {
                        endIndex = index;
                        bestEndDistance = endDistance;
                     }
                     index = nextIndex;
                  }
                  // Searches the doubled edge list between the ids of the two route points just
                  // chosen.
                  PathResult path = AppUtils.findPath(edges, ((RoutePoint) routePoints.get(startIndex)).nodeId, ((RoutePoint) routePoints.get(endIndex)).nodeId);
                  String fromTo = new StringBuilder("getpath from ").append(((RoutePoint) routePoints.get(startIndex)).nodeId)
                        .append(" to ").append(((RoutePoint) routePoints.get(endIndex)).nodeId).toString();
                  // The chosen node ids, the path distance and the node list are printed to
                  // standard output.
                  System.out.println(fromTo);
                  String distance = "dist: " + path.getDistance();
                  System.out.println(distance);
                  String pathText = "path: " + PathResult.toNodeList(path);
                  System.out.println(pathText);
                  Model pathState = pathModel.mapState;
                  List nodes = PathResult.toNodeList(path);
                  Objects.requireNonNull(pathState);
                  // Writing the node list into mapState.path is the outcome of this method;
                  // MapRenderer was given this same mapState object in onViewCreated.
                  pathState.path = nodes;
               } catch (Throwable thrown) {
                  throw sneakyThrow(thrown);
               }
            }

            @JavascriptInterface
            public final void getPOI(int areaId, String overlayId) {
               Intrinsics.checkNotNullParameter(overlayId, "overlayId");
               CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0,
                     new NavigatorFragment$JsBridge$GetPoiCoroutine(NavigatorFragment.this, areaId, overlayId, null), 3);
            }

            @JavascriptInterface
            public final void openSDUpdate(float viewportZoom, float rotation, float viewportOriginX, float viewportOriginY, float viewportSizeX, float viewportSizeY, float imgWidth,
                  float imgHeight, float imgAspectRatio) {
               NavigatorViewModel model = NavigatorFragment.this.viewModel;
               if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                  throw null;
               }
               OpenSdData openSdData = model.openSdData;
               openSdData.viewportZoom = viewportZoom;
               openSdData.imgWidth = imgWidth;
               openSdData.imgHeight = imgHeight;
               openSdData.rotation = rotation;
               openSdData.viewportOrigin = new Pair<>(viewportOriginX, viewportOriginY);
               openSdData.viewportSize = new Pair<>(viewportSizeX, viewportSizeY);
               openSdData.imgAspectRatio = imgAspectRatio;
               StringBuilder builder = new StringBuilder("navigatorViewModel openSDData ");
               NavigatorViewModel current = NavigatorFragment.this.viewModel;
               if (current == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                  throw null;
               }
               String message = builder.append(current.openSdData).toString();
               System.out.println(message);
            }

            @JavascriptInterface
            public final void saveNewPOI(int areaId, float px, float py, float x, float y, int id, String name,
                  String desc, int categoryId, int iconId) {
               Intrinsics.checkNotNullParameter(name, "name");
               Intrinsics.checkNotNullParameter(desc, "desc");
               NavigatorFragment fragment = NavigatorFragment.this;
               NavigatorViewModel model = fragment.viewModel;
               if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                  throw null;
               }
               Context context = fragment.requireContext();
               // The position is packed into a JSON text by concatenation, e.g. px 1.5, py 2.0, x
               // 3.0, y 4.0 and id 7 give {"px":1.5,"py" : 2.0, "x":3.0,"y" : 4.0, "id" : 7}.
               String coordinate = "{\"px\":" + px + ",\"py\" : " + py + ", \"x\":" + x + ",\"y\" : " + y + ", \"id\" : "
                     + id + "}";
               Intrinsics.checkNotNullParameter(coordinate, "coordinate");
               // Context and view model are read on the bridge thread; the insert itself runs on
               // the IO dispatcher.
               CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (s, c) -> new NavigatorInsertPoiTask(context, areaId, name, desc, coordinate, categoryId, iconId, model).invoke(c), 3);
            }

            @JavascriptInterface
            public final void setLoader(boolean isLoading) {
               NavigatorViewModel model = NavigatorFragment.this.viewModel;
               if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                  throw null;
               }
               model.loader.postValue(isLoading);
            }

            @JavascriptInterface
            public final void setOverlayIdById(int areaId, String overlayId) {
               Intrinsics.checkNotNullParameter(overlayId, "overlayId");
               CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0,
                     new NavigatorFragment$JsBridge$SetOverlayIdCoroutine(NavigatorFragment.this, areaId, overlayId, null), 3);
            }

            @JavascriptInterface
            public final void getMainPOIs(String obj) {
               Intrinsics.checkNotNullParameter(obj, "obj");
               // Bridge calls come on a background thread; fragment transactions belong to the main one.
               requireActivity().runOnUiThread(() -> PoiPickerDialog.FACTORY.newInstance(obj).show(NavigatorFragment.this.getParentFragmentManager(), "select_poi_dialog"));
            }

            // Rethrows a checked exception without declaring it.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
               throw (T) thrown;
            }
         }, "JSBridge");
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         // Offers the rate dialog only while launchState is 0; its first and third buttons both
         // use NavigatorRateClickListener with different int arguments, and the second uses
         // FlatDialogClickListener.
         if ((model.settings.getLaunchState() == 0 ? 1 : 0) != 0) {
            Context dialogContext = requireContext();
            FlatDialog dialog = new FlatDialog(dialogContext);
            dialog.setTitle(getString(R.string.rate_up));
            dialog.setSubtitle(getString(R.string.review_action));
            dialog.setIcon(R.drawable.rate_icon);
            dialog.setFirstButtonText(getString(R.string.ok));
            dialog.setSecondButtonText(getString(R.string.later));
            dialog.setThirdButtonText(getString(R.string.never_show));
            dialog.setFirstButtonListener(new NavigatorRateClickListener(this, dialog, 0));
            dialog.setSecondButtonListener(new FlatDialogClickListener(this, dialog, 1));
            dialog.setThirdButtonListener(new NavigatorRateClickListener(this, dialog, 1));
            dialog.show();
         }

         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         model.updateTitle();
         // graph.json is parsed again here, independently of endLocation, and its raw mapRP and
         // mapEdges arrays are passed to MapRenderer.
         InputStream stream = requireActivity().getAssets().open("graph.json");
         Intrinsics.checkNotNullExpressionValue(stream, "requireActivity().assets.open(\"graph.json\")");
         InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
         JsonElement graphJson;
         try {
            if (false) {
               throw (MalformedJsonException) null;
            }
            JsonReader jsonReader = new JsonReader(reader);
            graphJson = JsonParser.parseReader(jsonReader);
            Objects.requireNonNull(graphJson);
            // Same whole-document rule as in endLocation: trailing content raises
            // JsonSyntaxException, and the reader is always closed.
            if (!(graphJson instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
               throw new JsonSyntaxException("Did not consume the entire document.");
            }
         } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
         } catch (IOException e) {
            throw new JsonIOException(e);
         } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
         } finally {
            reader.close();
         }
         JsonArray mapRP = graphJson.getAsJsonObject().get("mapRP").getAsJsonArray();
         JsonArray mapEdges = graphJson.getAsJsonObject().get("mapEdges").getAsJsonArray();
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         SurfaceView surfaceView = (SurfaceView) currentBinding.surfaceView;
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         OpenSdData openSdData = model.openSdData;
         Model mapState = model.mapState;
         AssetManager assets = requireContext().getAssets();
         // The renderer gets the same openSdData and mapState objects that openSDUpdate,
         // beginLocation and endLocation write into.
         renderer = new MapRenderer(surfaceView, openSdData, mapState, mapRP, mapEdges, assets);
         // setZOrderOnTop places the surface above the window, so the overlay is drawn over the
         // WebView.
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((SurfaceView) currentBinding.surfaceView).setZOrderOnTop(true);
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((SurfaceView) currentBinding.surfaceView).getHolder().setFormat(-2);
         // A failure to start the server is only logged, so the view is still created.
         try {
            if (false) {
               throw (IOException) null;
            }
            new MapServer(new CoordinatesListener() {
               @Override
               public final void onCoordinatesChanged(Coordinates coordinates) {
                  NavigatorViewModel model = NavigatorFragment.this.viewModel;
                  if (model == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
                     throw null;
                  }
                  CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new SetCoordinateContinuation(model, coordinates, null), 3);
               }
            });
         } catch (IOException e) {
            System.err.println("Couldn't start server:\n" + e);
         }
      } catch (Throwable thrown) {
         // Anything thrown during setup, checked or not, escapes unchanged.
         throw sneakyThrow(thrown);
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public final void onMessageEvent(AddPoiEvent event) {
      if (event != null) {
         NavigatorViewModel model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         requireContext();
         CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getIO()), null, 0, (s, c) -> AddPoi.AddPoi(model, event, c), 3);
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public final void onMessageEvent(MainPoiEvent event) {
      if (event != null) {
         NavigatorViewModel model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorViewModel");
            throw null;
         }
         MainPoi poi = event.poi;
         Objects.requireNonNull(model);
         Intrinsics.checkNotNullParameter(poi, "poi");
         model.titleText.setValue(StringsKt.trimIndent(new StringBuilder("\n                    javascript:\n                       ")
               .append(StringsKt.trimIndent("\n            var coord = tileToPixel(" + poi.x + "," + poi.y
                     + ");\n            viewer.viewport.panTo(viewer.world._items[0].imageToViewportCoordinates(coord.x, coord.y));\n        "))
               .append("\n                ").toString()));
      }
   }

   @Override
   public final void onDestroyView() {
      if (timer != null) {
         timer.cancel();
      }
      // Frees the port, so that the server of the next view can listen.
      MapServer.stopRunning();
      // Ends the render thread; the next view starts its own renderer.
      renderer.stop();
      binding = null;
      super.onDestroyView();
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Shows the option to load the map without optimization.
   public final class OptimizeTimerTask extends TimerTask {
      @Override
      public final void run() {
         // Timer tasks run on the timer's own thread, so the view change is sent to the main
         // dispatcher.
         CoroutineUtils.launch(CoroutineUtils.createScope(Dispatchers.getMain()), null, 0, new NavigatorFragment$OptimizeTimerTask$OptimizeTextCoroutine(NavigatorFragment.this, null), 3);
      }
   }
}
