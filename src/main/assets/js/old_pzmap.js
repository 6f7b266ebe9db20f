/* Bundled stand-in for the map site's pzmap.js on maps whose level index is not 0 or 19. */
