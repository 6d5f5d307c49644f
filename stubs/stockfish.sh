#!/bin/sh
exec /usr/games/stockfish
