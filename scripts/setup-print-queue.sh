#!/usr/bin/env bash
# Installs the print system the tests print to: CUPS with the cups-pdf virtual
# printer (a printer is a device, so a PDF file stands in for paper), pdfinfo,
# Xvfb and a font. Starts cupsd when it is not running and adds the queue PDF
# when it is missing. cups-pdf writes each job as a PDF under ~/PDF.
set -euo pipefail
packages="cups cups-bsd printer-driver-cups-pdf poppler-utils xvfb xauth fonts-dejavu-core"
missing=""
for p in $packages; do
  dpkg-query -W -f='${Status}' "$p" 2>/dev/null | grep -q "ok installed" || missing="$missing $p"
done
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi
if ! pgrep -x cupsd >/dev/null; then
  cupsd
  for i in $(seq 1 30); do lpstat -r >/dev/null 2>&1 && break; sleep 1; done
fi
if ! lpstat -p PDF >/dev/null 2>&1; then
  lpadmin -p PDF -v cups-pdf:/ -E -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
fi
lpstat -p PDF
