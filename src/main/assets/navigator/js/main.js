// Minimal navigator page. The map is one square image filling the width of #map; viewport
// coordinates run from 0 to 1 across it, as in OpenSeadragon. $ and viewer below are small
// stand-ins holding only the jQuery and OpenSeadragon calls that the app's scripts make.
var areas = [{id: 1, name: "Knox County"}];
var mainPois = [{name: "Muldraugh", pois: [{name: "Police station", x: 10630, y: 10000}]}];
var tiles = {}, layer = 0, level = 0;
var map = document.getElementById("map"), mapSize = {x: 8000, y: 8000};

function $(q) {
  var els;
  if (typeof q !== "string") els = [q];
  else if (q.charAt(0) === "<") { var d = document.createElement("div"); d.innerHTML = q; els = [d.firstChild]; }
  else els = Array.prototype.slice.call(document.querySelectorAll(q));
  return {
    0: els[0], length: els.length,
    css: function (k, v) {
      if (v === undefined) return els.length ? getComputedStyle(els[0])[k] : undefined;
      els.forEach(function (e) { e.style[k] = v; }); return this;
    },
    remove: function () { els.forEach(function (e) { e.remove(); }); return this; },
    appendTo: function (t) { els.forEach(function (e) { t[0].appendChild(e); }); return this; },
    one: function (type, f) { els.forEach(function (e) { e.addEventListener(type, f, {once: true}); }); return this; },
    position: function () { var r = els[0].getBoundingClientRect(); return {left: r.left, top: r.top}; }
  };
}
$.each = function (list, f) { for (var k in list) f(k, list[k]); };

var OpenSeadragon = {Point: function (x, y) { this.x = x; this.y = y; }};
function place(el, p) { el.style.left = p.x * map.clientWidth + "px"; el.style.top = p.y * map.clientWidth + "px"; }
var viewer = {
  viewport: {
    _contentSize: mapSize, _contentAspectRatio: 1,
    pointFromPixel: function (p) { return new OpenSeadragon.Point(p.x / map.clientWidth, p.y / map.clientWidth); },
    panTo: function (p) {} // the whole map is always in view
  },
  world: {
    _items: [{source: {tilesUrl: "image/map.png"}, imageToViewportCoordinates: function (x, y) {
      return new OpenSeadragon.Point(x / mapSize.x, y / mapSize.x);
    }}],
    removeItem: function (item) { this._items.splice(this._items.indexOf(item), 1); if (item.element) item.element.remove(); }
  },
  addOverlay: function (o) { o.element.style.position = "absolute"; place(o.element, o.location); map.appendChild(o.element); },
  removeOverlay: function (id) { var e = document.getElementById(id); if (e) e.remove(); },
  addTiledImage: function (o) {
    var item = {source: {tilesUrl: o.tileSource}, element: null};
    this.world._items.push(item);
    if (o.success) o.success({item: item});
  }
};

// Game square (x, y) to image pixel: the image covers squares 8000..16000 on both axes.
function tileToPixel(x, y) { return {x: x - 8000, y: y - 8000}; }
function circleSize() { return "large"; }
function togglePOI() { document.body.classList.toggle("poi-hidden"); }
function changeLevel2(n) { level = n; }
function addMyPrivateOverlay(overlay, id, icon, name, desc) {
  var el = document.createElement("img");
  el.id = overlay.id; el.src = icon; el.title = name; el.className = overlay.className;
  el.onclick = function () { window.JSBridge.getPOI(id, overlay.id); };
  viewer.addOverlay({element: el, location: overlay.location});
}
document.querySelectorAll("#header input").forEach(function (e) {
  e.onclick = function () { document.body.classList.toggle(e.id); };
});

window.onload = function () {
  var w = map.clientWidth, h = map.clientHeight;
  window.JSBridge.openSDUpdate(1, 0, 0, 0, 1, h / w, mapSize.x, mapSize.y, 1);
  window.JSBridge.setLoader(false);
};
