/* Bundled replacement that the interceptors serve for the map site's pzmap.js on maps whose id (official maps) or level index (fan maps) is not 0 or 19 (left empty). */
