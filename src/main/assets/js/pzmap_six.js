/* Bundled replacement that the interceptor serves for the map site's index.c2a288b6.js (left empty). */
