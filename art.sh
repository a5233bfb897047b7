#!/bin/bash
# Makes the placeholder images in src/main/res/drawable-nodpi with ImageMagick (Debian's
# imagemagick and fonts-dejavu-core); their output is committed, so the build does not run this.
# Filter icons: one solid rounded square each, its hue telling the filters apart, with the key.
# hot: the purchase marker, a black disc. noise: random noise that VhsFilter and others read.
# ascii_atlas: " .:-=+*#%@" in 16x16 cells; emoji_atlas: 8 discs from small to full, 32x32 cells.
set -euo pipefail
cd "$(dirname "$0")/src/main/res/drawable-nodpi"
keys=(camera rgbwave r g b rgb interference lines colorize sinwave artifacts shampain plaza pixelsort glitch glitch2 glitch3 data disturb colorize2 slicer waves waves2 bubble fm ripple parallax melt compression corruption datamosh spectrum rgbzoom magnitude vaporglitch lsd hue pixel moire oldmobile clones fall fall2 mirror vhspause crt vhs tape gameboy emoji ascii 16bit vlc lens hotline)
files=(camera rgbwave gb rb rg rgb interference lines colorize sinwave artifacts shampain plaza pixelsort glitch glitch2 glitch3 data disturb colorize2 slicer waves waves2 bubble fm ripple parallax melt compression corruption datamosh spectrum rgbzoom magnitude vaporglitch lsd hue pixel moire oldmobile clones fall fall2 mirror vhspause crt vhs tape gba emoji ascii bit16 vlc lens hotline)
font=/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf
for i in "${!keys[@]}"; do
    convert -size 96x96 xc:none -fill "hsl($((i * 360 / ${#keys[@]})),80%,65%)" -draw "roundrectangle 2,2 93,93 14,14" \
        -font "$font" -pointsize 15 -fill black -gravity center -annotate +0+0 "${keys[$i]}" "${files[$i]}.png"
done
convert -size 32x32 xc:none -fill black -draw "circle 16,16 16,2" hot.png
convert -size 256x256 xc: +noise Random -depth 8 noise.png
glyphs=(" " "." ":" "-" "=" "+" "*" "#" "%" "@")
cells=()
for g in "${glyphs[@]}"; do
    cells+=( \( -size 16x16 xc:black -font "${font/Sans-/SansMono-}" -pointsize 16 -fill white -gravity center -annotate +0+0 "$g" \) )
done
convert "${cells[@]}" +append +repage ascii_atlas.png
discs=()
for i in 0 1 2 3 4 5 6 7; do
    discs+=( \( -size 32x32 xc:black -fill white -draw "circle 16,16 16,$((14 - i * 2))" \) )
done
convert "${discs[@]}" +append +repage emoji_atlas.png
