/* Bundled stand-in for the map site's index.c2a288b6.js: the page's own scripts do the work. */
