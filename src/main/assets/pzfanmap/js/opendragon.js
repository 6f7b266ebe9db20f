// Map logic shared by the bundled fan map pages (opendragon_<map>.html), which set mapName,
// mapSlug, mapOrigin and mainPois first. It defines what the app's injected scripts call.
var squarePx = 64, mapSquares = 1800;
var areas = [{id: 1, name: mapName}];
// Size of the box fitted around the saved centre when the app restores the viewport.
var map_ratio_x = 0.01, map_ratio_y = 0.01;
var isFullMap = false;
function source(layer) {
  return {width: mapSquares * squarePx, height: mapSquares * squarePx, tileSize: 256, minLevel: 0, maxLevel: 19,
    getTileUrl: function (level, x, y) { return "https://s1.pzfans.com/" + mapSlug + "/" + layer + "/" + level + "/" + x + "_" + y + ".webp"; }};
}
var viewer = OpenSeadragon({id: "map", showNavigationControl: false, tileSources: source(0)});
var _viewer = viewer;
function setLayer(n) { viewer.open(source(n)); }
function tileToPixel(x, y) { return {x: (x - mapOrigin.x) * squarePx, y: (y - mapOrigin.y) * squarePx}; }
function panto(x, y) {
  var c = tileToPixel(x, y);
  viewer.viewport.panTo(viewer.world.getItemAt(0).imageToViewportCoordinates(c.x, c.y));
}
function fullmap() { viewer.viewport.goHome(); isFullMap = true; $("#fullmap").text("Back"); }
function back() { viewer.viewport.zoomTo(viewer.viewport.getMaxZoom() / 2); isFullMap = false; $("#fullmap").text("Full map"); }
function circleSize() { return "large"; }
// icon is "myAssetImage/..."; from the site root the app serves it from its assets.
function addMyPrivateOverlay(overlay, id, icon, name, desc) {
  var el = $("<img>").attr({id: overlay.id, src: "/" + icon, title: name}).addClass(overlay.className)[0];
  el.onclick = function () { window.JSBridge.getPOI(id, overlay.id); };
  viewer.addOverlay({element: el, location: overlay.location, placement: OpenSeadragon.Placement.CENTER});
  window.JSBridge.setOverlayIdById(id, overlay.id);
}
